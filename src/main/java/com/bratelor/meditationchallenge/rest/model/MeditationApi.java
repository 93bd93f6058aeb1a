/*
 * Retrofit service definition. Each method declares an HTTP verb and a path relative to the
 * client's base URL. Retrofit generates the implementation, which returns an unexecuted Call that
 * the caller runs with execute or enqueue. @Path arguments fill the braces in the path, @Query
 * arguments are appended as query parameters, and @Body objects are serialized as the request body
 * by the client's converter.
 */
package com.bratelor.meditationchallenge.rest.model;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MeditationApi {

	/**
	 * Fetches the version counters held in VersionNumber.
	 */
	@GET("api/sync")
	Call<VersionNumber> getVersionNumbers();

	@GET("help/category")
	Call<Collection<IdentifiedData>> helpCategories();

	@GET("help")
	Call<Collection<HelpData>> help();

	@GET("help/highlighted")
	Call<Collection<HelpData>> helpHighlighted();

	/**
	 * The platform segment is fixed in the path, so no argument can change it.
	 */
	@GET("help/platform/1")
	Call<Collection<HelpData>> helpPlatform();

	@GET("help/version")
	Call<HelpVersion> helpVersion();

	@POST("purchases/android")
	Call<IapResponse> sendPurchase(@Body IapData iapData);

	@GET("settings/free_media_hosting")
	Call<FreeSettings> getFreeSettings();

	@GET("api")
	Call<ApiVersion> api();

	@GET("challenges/current")
	Call<FreeChallenge> freeChallengeEnglish();

	@GET("challenges/current/spanish")
	Call<FreeChallenge> freeChallengeSpanish();

	/**
	 * For example, getProducts(2, 1) requests products/all?format=2&type=1.
	 */
	@GET("products/all")
	Call<Collection<ChallengeData>> getProducts(@Query("format") int format, @Query("type") int type);

	/**
	 * The query parameters are written into the path string, so this call always sends the same
	 * filter.
	 */
	@GET("products?sample_enabled=1&format=2")
	Call<Collection<ChallengeData>> samples();

	@GET("products/{id}")
	Call<ChallengeData> getProduct(@Path("id") int id);

	@GET("challenges/{id}")
	Call<Challenge> challenge(@Path("id") int id);

	@GET("products/{id}/tracks")
	Call<Collection<TrackData>> getProductTracks(@Path("id") int id);

	@GET("users/{userId}/library/{productId}/tracks")
	Call<Collection<TrackData>> tracks(@Path("userId") int userId, @Path("productId") int productId);

	/**
	 * The type string becomes a path segment; addFavorite(t, 5) posts to favorites/{t}/5 with no
	 * body.
	 */
	@POST("favorites/{type}/{id}")
	Call<ModelBase> addFavorite(@Path("type") String type, @Path("id") int id);

	/**
	 * Uses the same type/id path scheme as favorites but writes to history.
	 */
	@POST("history/{type}/{id}")
	Call<ModelBase> addRecent(@Path("type") String type, @Path("id") int id);

	@DELETE("favorites/{type}/{id}")
	Call<ModelBase> removeFavorite(@Path("type") String type, @Path("id") int id);

	@GET("favorites")
	Call<Collection<FavoriteRecentData>> getFavorites();

	@GET("history")
	Call<Collection<FavoriteRecentData>> getHistory();

	@GET("osticket/topics")
	Call<Collection<TopicData>> topics();

	@POST("osticket/create_ticket")
	Call<ModelBase> createTicket(@Body TicketData ticket);

	/**
	 * login and ssoLogin send the same Auth body to different paths and both parse the reply as
	 * Login.
	 */
	@POST("auth/login")
	Call<Login> login(@Body Auth auth);

	@POST("auth/login_sso")
	Call<Login> ssoLogin(@Body Auth auth);

	/**
	 * The body carries the push registration id and timezone from RefreshAuth.
	 */
	@POST("auth/refresh_login")
	Call<ModelBase> refreshLogin(@Body RefreshAuth refresh);

	@GET("auth/logout")
	Call<ModelBase> logout();

	@GET("users/{id}/library")
	Call<Collection<ChallengeData>> library(@Path("id") int userId);

	@GET("users/{userId}/program/{productId}")
	Call<ChallengeData> lessons(@Path("userId") int userId, @Path("productId") int productId);

	/**
	 * The productId argument fills the {challengeId} segment. POST adds an answer, while
	 * replaceAnswer sends a PUT to the same path with an AnswerReplacement body.
	 */
	@POST("users/{userId}/journal/{challengeId}")
	Call<AnswerData> answerQuestion(@Path("userId") int userId, @Path("challengeId") int productId, @Body AnswerData answerData);

	@PUT("users/{userId}/journal/{challengeId}")
	Call<AnswerData> replaceAnswer(@Path("userId") int userId, @Path("challengeId") int productId, @Body AnswerReplacement answerData);

	/**
	 * The trailing slash is part of the path and is sent as written.
	 */
	@GET("users/{userId}/journal/")
	Call<Collection<JournalData>> journalQuestions(@Path("userId") int userId);

	@GET("users/{userId}/journal/{challengeId}")
	Call<Collection<JournalData>> journal(@Path("userId") int userId, @Path("challengeId") int productId);

	@GET("users/{userId}/notifications")
	Call<Notifications> notifications(@Path("userId") int userId);

	/**
	 * Sends the whole Notifications object and parses the reply as Notifications.
	 */
	@PUT("users/{userId}/notifications")
	Call<Notifications> setNotifications(@Path("userId") int userId, @Body Notifications notifications);

}
