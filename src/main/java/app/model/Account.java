/*
 * Plain holder of a user's profile, subscription tier, locale and age limit.
 */
package app.model;

public class Account {

    public String username;

    public String email;

    public String avatarUrl;

    public int subscriptionTier;

    public String locale;

    public int ageLimit;

}
