/*
 * Downloads a queue of challenge media files one at a time into local storage and keeps each
 * challenge's download state, the download store and the open lists in step. Items enter through
 * enqueue or queueChallenge. processQueue takes the head item and, for an expired entry, reloads
 * the challenge's data first; startDownload then runs a DownloadTask on the thread pool that
 * streams the response into a file. onPostExecute and the failure path (onCancelled into
 * failDownload) clear busy and call processQueue again, so the queue drains task after task. busy,
 * currentTask, currentProductId, currentTrackId and progress are shared by the main thread, pool
 * threads and the task, and the queue is changed under a lock on this in enqueue, in
 * processQueue's take step and in removeDownloadables.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.ToggleButton;

import com.chopracenter.meditationexperience.R;
import com.bratelor.meditationchallenge.App;
import com.bratelor.meditationchallenge.FragmentLibraryHost;
import com.bratelor.meditationchallenge.FragmentLibrarySyncInfo;
import com.bratelor.meditationchallenge.MainActivity;
import com.bratelor.meditationchallenge.rest.model.ChallengeData;
import com.bratelor.meditationchallenge.rest.model.IDownloadable;
import com.bratelor.meditationchallenge.rest.model.TrackData;

import app.media.ActionCallback;
import app.media.NetworkUtil;
import app.challenges.database.Library;
import app.network.ApiClient;
import app.network.HttpClientProvider;
import app.ui.LessonsFragment;
import app.ui.PlaylistFragment;
import app.ui.PlayerPlaylistFragment;
import app.ui.VersionCheckCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TrackDownloader {

    /**
     * Pending items in download order; processQueue takes from index 0. enqueue, processQueue and
     * removeDownloadables read it without a null check, so it must be set before they run.
     */
    public ArrayList<IDownloadable> downloadQueue;
    /**
     * Persistent record of stored tracks per product: addTrack after a complete file, clearLibrary
     * on removal, getTrackIds to judge whether a product is complete.
     */
    public DownloadManager downloadStore;
    /**
     * Used for challenge lookups and syncPlaybackPosition after progress and state changes; it
     * must be set before a task runs.
     */
    public MainActivity activity;
    /**
     * True from the moment processQueue takes an item until onPostExecute or failDownload; while
     * true, enqueue and processQueue start no other task.
     */
    public boolean busy;
    public int currentTrackId;
    /**
     * -1 while no product is downloading. downloadFile sets it and puts it back to -1 after a
     * product's last queued track, which onPostExecute reads as the product being finished.
     */
    public int currentProductId;
    /**
     * Last published percent, 0 to 100, reset to 0 between tracks and products.
     */
    public int progress;
    /**
     * Repeating timer made by startTimer; null while stopped, which processQueue uses to tell that
     * nothing is left to stop.
     */
    public Timer progressTimer;

    /**
     * The most recently started task. onCancelled compares itself against it to tell a failure
     * from a removal.
     */
    public DownloadTask currentTask;
    public static TrackDownloader instance = new TrackDownloader();

    /**
     * processQueue does nothing while this is false, so queued items wait until it is set.
     */
    public boolean running;

    public static TrackDownloader getInstance() {
        return instance;
    }

    /**
     * The challenge from getChallengeById is used without a null check, so productId must name a
     * known challenge.
     */
    public void updateChallengeState(int productId, ChallengeData.DOWNLOAD_STATE state){
        ChallengeData challenge = MainActivity.instance.getChallengeById(productId);
        challenge.setChallengeState(state);
    }

    /**
     * Empties the queue and, when removeChallengeFromLibrary is true, deletes the files and store
     * entries of each product once; e.g. ten queued tracks of product 7 clear product 7 a single
     * time thanks to challengeSet. Then refreshes open lists on the main thread, cancels the
     * running task and drops the download notification.
     */
    public void clearQueue(Context ctx, boolean removeChallengeFromLibrary){
        if(downloadQueue != null) {

            HashSet<Integer> challengeSet = new HashSet<Integer>();
            // Walking from the end lets remove(k) leave the lower indexes where they are.
            for(int k=downloadQueue.size()-1;k>=0;k--){
                IDownloadable downloadable = downloadQueue.remove(k);
                if (removeChallengeFromLibrary) {
                    if (!challengeSet.contains(downloadable.getProductId())) {
                        // first we need to delete all files
                        if (MainActivity.instance.libraryChallenges.containsKey(downloadable.getProductId())) {
                            ChallengeData challenge = MainActivity.instance.libraryChallenges.get(downloadable.getProductId());
                            if (challenge != null) {
                                for (IDownloadable file : challenge.getDownloadables()) {
                                    deleteLocalFile(file);
                                }
                            }
                        }
                        downloadStore.clearLibrary(downloadable.getProductId());
                        challengeSet.add(downloadable.getProductId());

                        // This lookup is used without a null check, so every queued product must
                        // be in libraryChallenges.
                        ChallengeData challenge = MainActivity.instance.libraryChallenges.get(downloadable.getProductId());
                        challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
                    }
                }
            }
        }
        Checks.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (PlayerPlaylistFragment.current != null) {
                    PlayerPlaylistFragment.current.refresh();
                }

                if (LessonsFragment.instance != null) {
                    LessonsFragment.instance.refresh();
                }
            }
        });

        // currentTask is left set, so the cancelled task's onCancelled counts as a failure of its
        // challenge.
        if(currentTask != null){
            currentTask.cancel(true);
        }

        // ctx is only checked here: with a null context the download notification stays.
        if (ctx != null) {
            AppNotifier.instance.cancelNotification(AppNotifier.DOWNLOAD_NOTIFICATION);
        }

    }


    /**
     * Takes files of one product: only the product of files.get(0) has its store entry cleared and
     * its challenge set to NOT_DOWNLOADED. An empty list returns before anything changes.
     */
    public void removeDownloadables(List<? extends IDownloadable> files){
        if(files.isEmpty()){
            return;
        }

        // Matching by id removes a queued entry even when it is a different object than the one
        // passed in.
        HashSet<Integer> removedFileIds = new HashSet<Integer>();
        for(IDownloadable f : files){
            removedFileIds.add(f.getId());
        }

        // --k keeps the index on the element that shifted into the removed slot. Locked like
        // enqueue and processQueue, as this may run on a pool thread.
        synchronized (this) {
            for(int k=0;k<downloadQueue.size();k++){
                if(removedFileIds.contains(downloadQueue.get(k).getId())){
                    // clear from download queue
                    downloadQueue.remove(k);
                    --k;
                }
            }
        }

        for(IDownloadable file: files){
            // delete local file
            deleteLocalFile(file);
        }
        int productId = files.get(0).getProductId();
        downloadStore.clearLibrary(productId);

        ChallengeData challenge = MainActivity.instance.getChallengeById(productId);
        challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
        Checks.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (PlayerPlaylistFragment.current != null) {
                    PlayerPlaylistFragment.current.refresh();
                }

                if (LessonsFragment.instance != null) {
                    LessonsFragment.instance.refresh();
                }
            }
        });

        // Only a running download of this product is stopped; another product's goes on.
        if(currentTask != null && currentTask.track.getProductId() == productId){
            currentTask.cancel(true);
            currentTask = null;
        }
        AppNotifier.instance.cancelNotification(AppNotifier.DOWNLOAD_NOTIFICATION);
    }


    /**
     * Downloads one file on a pool thread; the other AsyncTask callbacks run on the main thread,
     * where they publish progress, move the queue on and settle the challenge state.
     */
    public class DownloadTask extends AsyncTask<Void, Integer, Void>{
        public IDownloadable track;
        /**
         * Null until downloadFile looks it up from the track's product.
         */
        public ChallengeData challenge;
        public DownloadTask(IDownloadable file) {
            this.track = file;
        }

        @Override
        public Void doInBackground(Void... params) {
            downloadFile();
            return null;
        }



        @Override
        public void onCancelled() {
            super.onCancelled();
            // Every failure in downloadFile ends in cancel(true), so this is the one error path.
            // It marks the challenge ERROR, deletes the partial file and moves on to the next
            // queued item. A task stopped by removeDownloadables (cancel or delete) is no longer
            // currentTask: its challenge keeps the state set there and no failure is shown.
            failDownload(currentTask == this ? challenge : null, track, true, null);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // progress[0] is a percent from downloadFile, e.g. 40, shown in the notification and
            // kept in the shared progress field.
            AppNotifier.instance.updateDownloadProgress(track.getFullTitle(), progress[0]);
            TrackDownloader.this.progress = progress[0];
            activity.syncPlaybackPosition();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            TrackDownloader.this.progress = 0;
            currentTrackId = -1;
            activity.syncPlaybackPosition();

            // busy must be false before processQueue, which returns at once while busy is set.
            TrackDownloader.this.busy = false;
            // currentProductId is -1 here only after downloadFile or failDownload reset it, which
            // happens after the last queued track of a product. It is read before processQueue,
            // whose next task sets it again on its own thread.
            boolean productDone = currentProductId == -1;
            processQueue(null);

            // The product is finished only when all its downloadables are stored, e.g. not after a
            // single track.
            if (productDone) {
                // e.g. 5 stored ids against 6 downloadables gives false, a failed result and
                // NOT_DOWNLOADED.
                boolean isAllDownloaded = downloadStore.getTrackIds(challenge.getId()).size() == challenge.getDownloadables().size();
                AppNotifier.instance.showDownloadResult(challenge, isAllDownloaded);
                challenge.setChallengeState(isAllDownloaded ? ChallengeData.DOWNLOAD_STATE.FINISHED : ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
                MainActivity.instance.saveLibrary();

                if(FragmentLibraryHost.instance != null){
                    FragmentLibraryHost.instance.onChallengeChanged(challenge);
                }
            }
        }

        //should be executed on another thread!
        public Void downloadFile() {
            // Starts the refresh timer only once; later calls find it set.
            startTimer(TrackDownloader.this);

            OutputStream output = null;
            InputStream input = null;
            URL url = null;
            try {
                // Set before the request, so failDownload and onPostExecute see this product as
                // current even when the request fails.
                currentProductId = track.getProductId();
                currentTrackId = track.getId();
                challenge = activity.getChallengeById(currentProductId);

                OkHttpClient client = HttpClientProvider.getClient(App.getAppContext());
                Request request = new Request.Builder()
                        .url(track.getFile())
                        .headers(Headers.of(NetworkUtil.getInstance().getMediaHeaders()))
                        .build();

                url = new URL(track.getFile());

                Response response = client.newCall(request).execute();
                // An error answer (e.g. an expired link) is a failed download, not a track.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }

                // Total byte count that the loop turns into a percent.
                long fileLength = response.body().contentLength();

                AppNotifier.getInstance().updateDownloadProgress(track.getFullTitle(), 0);

                String localFileName = getLocalFileName(track);

                // When MediaUtils.isExternalStorageMounted() is false the task cancels itself, so
                // the outcome is reported through onCancelled.
                if (MediaUtils.isExternalStorageMounted()) {
                    File targetFile = MediaUtils.getDownloadFile(localFileName);

                    input = response.body().byteStream();
                    output = new BufferedOutputStream(new FileOutputStream(targetFile));

                    // Copies 1 KiB at a time and checks isCancelled before each read, so a cancel
                    // stops the copy within one chunk.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    int progress = -1;
                    long lastUpdated = 0;

                    while (!isCancelled() && (count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        int curProgress = (int) Math.round((double) total / (double) fileLength * 100d);
                        // Parsed as (at least 10 points past the last published value) or (more
                        // than a second since the last publish); e.g. after 20, a 25 waits unless
                        // a second passed, a 30 publishes. lastUpdated starts at 0, so the first
                        // chunk publishes.
                        if ((progress != curProgress) && (curProgress >= progress + 10) || (lastUpdated + 1000 < SystemClock.elapsedRealtime())) {
                            lastUpdated = SystemClock.elapsedRealtime();
                            publishProgress(curProgress);
                            progress = curProgress;
                        }

                        output.write(data, 0, count);
                    }

                    // A cancelled copy deletes the partial file instead of storing it.
                    if (!isCancelled()) {
                        // Well, after the download completed, we can add the file to the store.
                        downloadStore.addTrack(track.getProductId(), track.getId(), localFileName);
                        publishProgress(100);
                        // The product counts as complete when the store holds as many tracks as
                        // the user challenge's track list, e.g. 6 of 6.
                        if(activity.getUserChallenges() != null &&
                                activity.getUserChallenges().get(track.getProductId()) != null &&
                                activity.getUserChallenges().get(track.getProductId()).getTrackData() != null &&
                                downloadStore.getTracks(track.getProductId()).size() == activity.getUserChallenges().get(track.getProductId()).getTrackData().size()) {
                            //Track download for the challenge completed so we update state
                            updateChallengeState(track.getProductId(), ChallengeData.DOWNLOAD_STATE.FINISHED);
                            if(MainActivity.getInstance().getLibrarySyncInfo() != null){
                                MainActivity.getInstance().getLibrarySyncInfo().refreshSyncedState();
                            }
                            downloadStore.enableLibrary(track.getProductId());
                        }
                        // Parsed as (queue head belongs to another product) or (queue empty); e.g.
                        // a head of product 9 after product 7 resets the ids, which onPostExecute
                        // reads as product 7 being done.
                        if(downloadQueue.size() > 0 && downloadQueue.get(0) != null && downloadQueue.get(0).getProductId() != currentProductId || downloadQueue.isEmpty()){
                            //If the next track in the queue is a different challenge or we're done downloading the whole queue
                            //we reset the downloading info
                            currentProductId = -1;
                            currentTrackId = -1;
                            TrackDownloader.this.progress = 0;
                        }

                        output.flush();
                    } else {
                        MediaUtils.deleteFile(MediaUtils.getDownloadFile(localFileName));
                    }
                }else{
                    cancel(true);
                    MediaUtils.deleteFile(MediaUtils.getDownloadFile(localFileName));
                }

            } catch (MalformedURLException e) {
                cancel(true);
            } catch (FileNotFoundException e) {
                cancel(true);
            } catch(Exception e) {
                // An IOException whose message contains ENOSPC means the storage is full; clearing
                // the queue makes failDownload stop there instead of starting the next item.
                if(e instanceof IOException && e.getMessage() != null &&
                        e.getMessage().contains("ENOSPC")){
                    //No more space
                    downloadQueue.clear();
                }
                cancel(true);
            } finally {
                // Closing in finally releases the file and the response body on every path,
                // cancelled or not.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }

    /**
     * Keeps the part after the last slash up to the first '?', with an MC_ prefix; e.g. a file
     * ending in /track01.mp3?sig=1 gives MC_track01.mp3. Files that differ only in their query map
     * to the same name.
     */
    public final String getLocalFileName(IDownloadable track) {
        return "MC_" + track.getFile().substring(track.getFile().lastIndexOf('/') + 1, track.getFile().contains("?") ? track.getFile().indexOf("?") : track.getFile().length());
    }

    public final void processQueue(final ActionCallback callback){
        // Does nothing while running is false, while a task is active, or when the queue is empty
        // and the refresh timer already stopped.
        if(!running || busy || downloadQueue.isEmpty() && progressTimer == null){
            if (callback != null) {
                callback.doAction();
            }
            return;
        }

        // Set before taking the item, so enqueue, which checks busy, starts no second pass while
        // this one runs.
        busy = true;
        IDownloadable item = null;

        //pull next track from the queue
        synchronized (this) {
            // An empty queue with a live timer lands here, and the timer is stopped.
            if(downloadQueue.size() > 0) {
                item = downloadQueue.remove(0);
            }else if(progressTimer != null){
                progressTimer.cancel();
                progressTimer = null;
            }
        }

        // busy is cleared on each early exit so the next enqueue can start the queue again.
        if(item == null){
            if (callback != null) {
                callback.doAction();
            }
            busy = false;
            return;
        }

        final IDownloadable downloadable = item;
        final ChallengeData challenge = MainActivity.instance.getChallengeById(downloadable.getProductId());
        // An item whose challenge or downloadables are missing is dropped without failDownload,
        // and the queue is not moved on.
        if(challenge == null || challenge.getDownloadables() == null) {
            if (callback != null) {
                callback.doAction();
            }
            busy = false;
            return;
        }

        // The challenge's own entry with the same id is used when present, so expiry and file come
        // from the library's data instead of the queued object.
        IDownloadable trackInChallenge = downloadable;
        for(IDownloadable file: challenge.getDownloadables()){
            if(file.getId() == downloadable.getId()){
                trackInChallenge = file;
                break;
            }
        }

        if(trackInChallenge.isExpired()){
            //Fetch URLs again and then start the download for this track
            final IDownloadable finalTrackInChallenge = trackInChallenge;
            // Programs reload through loadLessons and are matched in getDownloadables; other types
            // reload tracks and are matched in getTrackData.
            if(challenge.getType() == ChallengeData.TYPE_PROGRAM){
                MainActivity.instance.loadLessons(challenge, -1, new ActionCallback() {
                    @Override
                    public void doAction(Object... params) {
                        startRefreshedTrack(finalTrackInChallenge, challenge, callback, params);
                    }
                });
            }else {
                MainActivity.instance.loadTracks(MainActivity.instance.getChallengeById(trackInChallenge.getProductId()), new ActionCallback() {
                    @Override
                    public void doAction(Object... params) {
                        startRefreshedTrackData(finalTrackInChallenge, challenge, callback, params);
                    }
                });
            }
        }else{
            startDownload(trackInChallenge, challenge, callback);
        }
    }

    /**
     * An entry that the reloaded list no longer holds counts as a failed download, so that busy is
     * cleared and the queue goes on.
     */
    public void startRefreshedTrack(IDownloadable trackInChallenge, ChallengeData challenge, ActionCallback callback, Object[] params){
        // libraryChallenges must hold the product; the reloaded list is searched by id.
        for(IDownloadable file : MainActivity.instance.libraryChallenges.get(trackInChallenge.getProductId()).getDownloadables()){
            if(trackInChallenge.getId() == file.getId()){
                startDownload(file, challenge, callback);
                return;
            }
        }
        failRefreshedTrack(trackInChallenge, challenge, callback);
    }

    public void startRefreshedTrackData(IDownloadable trackInChallenge, ChallengeData challenge, ActionCallback callback, Object[] params){
        for(TrackData trackData: MainActivity.instance.libraryChallenges.get(trackInChallenge.getProductId()).getTrackData()){
            if(trackInChallenge.getId() == trackData.getId()){
                startDownload(trackData, challenge, callback);
                return;
            }
        }
        failRefreshedTrack(trackInChallenge, challenge, callback);
    }

    /**
     * Fails an entry missing from the reloaded list; the callback still runs.
     */
    private void failRefreshedTrack(IDownloadable trackInChallenge, ChallengeData challenge, ActionCallback callback) {
        failDownload(challenge, trackInChallenge, true, null);
        if (callback != null) {
            callback.doAction();
        }
    }

    public final void startDownload(IDownloadable trackInChallenge, ChallengeData challenge, ActionCallback callback) {

        // When downloads are not allowed, failDownload runs with shouldProcessQueue false: the
        // challenge becomes ERROR, a failed result is shown and the queue waits.
        if (!AppNotifier.instance.checkDownloadAllowed(MainActivity.instance)) {
            failDownload(challenge, trackInChallenge, false, null);
            if (callback != null) {
                callback.doAction();
            }
            return;
        }

        DownloadTask task = new DownloadTask(trackInChallenge);
        // Set before execute, so onCancelled of this task finds itself current and reports its
        // failure.
        currentTask = task;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.IN_PROGRESS);
        if (callback != null) {
            callback.doAction();
        }
    }


    /**
     * Cancel handler for confirmRemove that puts the sync toggles back to checked. Its signature
     * matches DialogInterface.OnClickListener, so it is passed as a method reference.
     */
    public static void restoreToggleState(DialogInterface dialogInterface, int i) {
        ToggleButton toggle = PlaylistFragment.syncToggle;
        if (toggle != null) {
            toggle.setChecked(true);
        }

        FragmentLibrarySyncInfo info = MainActivity.instance.pendingSyncInfo;
        if (info != null) {
            if (info.syncSwitch != null) {
                info.syncSwitch.setChecked(true);
            }
        }
    }

    /**
     * Locks this, as processQueue and removeDownloadables do for the queue. processQueue starts
     * only when no task is active; otherwise onPostExecute picks the item up later, and the
     * callback is not run.
     */
    public synchronized void enqueue(IDownloadable file, ActionCallback callback){
        downloadQueue.add(file);
        activity.syncPlaybackPosition();
        if(!busy){
            processQueue(callback);
        }
    }

    /**
     * Marks the challenge ERROR when one is given, resets the current ids only when the queue is
     * empty, deletes the track's partial file and clears busy. Then it starts the next item, or
     * shows a failed result; e.g. with 3 items left and shouldProcessQueue true, the next one
     * starts.
     */
    public final void failDownload(ChallengeData challenge, IDownloadable track, boolean shouldProcessQueue, ActionCallback callback) {
        if (challenge != null)
            challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.ERROR);
        if(downloadQueue.isEmpty() && currentProductId != -1) {
            currentProductId = -1;
            currentTrackId = -1;
            progress = 0;
        }
        //delete uncompleted file
        File uncompleteFile = MediaUtils.getDownloadFile(getLocalFileName(track));
        MediaUtils.deleteFile(uncompleteFile);

        // Cleared before processQueue, which returns at once while busy is set.
        busy = false;
        if(shouldProcessQueue && !downloadQueue.isEmpty()){
            processQueue(callback);
        }else{
            AppNotifier.instance.showDownloadResult(challenge, false);
            if (downloadQueue.isEmpty())
                processQueue(null); // stops the refresh timer
        }
        activity.syncPlaybackPosition();
    }

    /**
     * isInProgress only picks the title and message. Delete runs resetChallenge on a pool thread;
     * Cancel restores the toggles. setCancelable(false) means one of the two buttons must be
     * pressed.
     */
    public void confirmRemove(Context ctx, boolean isInProgress, ChallengeData challenge, final ActionCallback callback){
        new AlertDialog.Builder(ctx)
                .setTitle(isInProgress?R.string.playlist_cancel_downloading_album_title:R.string.playlist_remove_downloaded_album_title)
                .setMessage(isInProgress?R.string.playlist_cancel_downloading_album_confirmation:R.string.playlist_remove_downloaded_album_confirmation)
                .setPositiveButton(R.string.button_delete, (dialog, which) -> {
                    Runnable r = () -> resetChallenge(challenge, callback);
                    Checks.executeOnPool(r);
                })
                .setNegativeButton(R.string.button_cancel, TrackDownloader::restoreToggleState)
                .setCancelable(false)
                .show();
    }


    /**
     * removeDownloadables also cancels the challenge's running task. The UI refresh and the
     * callback run on the main thread.
     */
    public final void resetChallenge(ChallengeData challenge, ActionCallback callback) {
        TrackDownloader.getInstance().removeDownloadables(challenge.getDownloadables());
        challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
        MainActivity.instance.saveLibrary();
        // Stops the refresh timer; startTimer makes a new one on the next download.
        if(progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        Runnable r = () -> {
            if(FragmentLibraryHost.instance != null){
                FragmentLibraryHost.instance.onChallengeChanged(challenge);
            }
            if (callback != null) {
                callback.doAction();
            }
        };
        Checks.runOnMainThread(r);
    }

    /**
     * Acts on the current state: NOT_DOWNLOADED queues with fetching allowed, ERROR resets and
     * then requeues without fetching, FINISHED and IN_PROGRESS ask for confirmation first.
     */
    public void onDownloadButtonClick(Context ctx, final ChallengeData challenge, final ActionCallback callback){
        if (challenge.getChallengeState() == ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED) {
            queueChallenge(challenge, true);
        } else if (challenge.getChallengeState() == ChallengeData.DOWNLOAD_STATE.ERROR) {
            // Reset runs on a pool thread and the requeue is posted to the main thread after it,
            // so the items are queued only once their old files are gone.
            Runnable r = () -> {
                resetChallenge(challenge, callback);
                Runnable requeue = () -> { queueChallenge(challenge, false); };
                Checks.runOnMainThread(requeue);
            };
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
        } else if (challenge.getChallengeState() == ChallengeData.DOWNLOAD_STATE.FINISHED) {
            confirmRemove(ctx, false, challenge, callback);
        } else if (challenge.getChallengeState() == ChallengeData.DOWNLOAD_STATE.IN_PROGRESS) {
            confirmRemove(ctx, true, challenge, callback);
        }

        // Runs right away for every state, not after the ERROR branch's pool work.
        MainActivity.instance.saveLibrary();
    }

    /**
     * Deletes one track's file and store row and rebuilds the library entry's track list. The
     * challenge becomes NOT_DOWNLOADED only when no downloaded track is left or there is no entry;
     * e.g. removing 1 of 3 tracks leaves the state as it was.
     */
    public void removeTrack(ChallengeData challenge, IDownloadable track){
        File downloadedFile = MediaUtils.getDownloadFile(getLocalFileName(track));
        MediaUtils.deleteFile(downloadedFile);
        downloadStore.downloadDao.delete(downloadStore.getTrack(track.getProductId(), track.getId()));

        boolean shouldDisable = false;
        Library library = downloadStore.getLibraryEntry(track.getProductId());
        if(library != null) {
            library.resetDownloadedTracks();
            if(library.getDownloadedTracks().size() == 0) {
                shouldDisable = true;
                // Both flags are cleared and saved so the entry no longer counts as downloaded or
                // pending.
                library.isDownloaded = library.hasToDownload = Boolean.FALSE;
                downloadStore.libraryDao.update(library);
            }
        } else {
            // no library entry left for this challenge
            shouldDisable = true;
        }

        if(shouldDisable) {
            challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.NOT_DOWNLOADED);
        }
    }

    /**
     * Queues only when the track info is loaded and a library entry exists. With fetchInfo it
     * loads the info and comes back through resumeChallenge with fetchInfo false, so info still
     * missing the second time shows an error toast instead of fetching again.
     */
    public void queueChallenge(final ChallengeData challenge, boolean fetchInfo){
        if (!AppNotifier.instance.checkDownloadAllowed(MainActivity.instance)) {
            return;
        }
        final ActionCallback callback = params -> resumeChallenge(challenge, params);
        if (challenge.getType() != ChallengeData.TYPE_PROGRAM && challenge.getTrackData() == null) {
            if (fetchInfo) {
                MainActivity.instance.loadTracks(challenge, callback);
            } else {
                AppNotifier.showToast(R.string.alert_error);
                return;
            }
        } else if (challenge.getType() == ChallengeData.TYPE_PROGRAM && challenge.sessions == null) {
            if (fetchInfo) {
                ApiClient.getInstance().fetchVersionNumber(new VersionCheckCallback(MainActivity.instance, challenge, callback));
            } else {
                AppNotifier.showToast(R.string.alert_error);
                return;
            }
        }else{
            // Without a library entry nothing is queued and nothing is shown.
            if(DownloadManager.instance.getLibraryEntry(challenge.getId()) != null) {
                Library l = DownloadManager.instance.getLibraryEntry(challenge.getId());
                if (l != null) {
                    l.hasToDownload = Boolean.TRUE;
                    DownloadManager.instance.libraryDao.update(l);
                }
                challenge.setChallengeState(ChallengeData.DOWNLOAD_STATE.IN_PROGRESS);
                if(FragmentLibraryHost.instance != null){
                    FragmentLibraryHost.instance.onChallengeChanged(challenge);
                }

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        if (PlayerPlaylistFragment.current != null) {
                            PlayerPlaylistFragment.current.refresh();
                        }

                        if (LessonsFragment.instance != null) {
                            LessonsFragment.instance.refresh();
                        }
                    }
                };
                Checks.runOnMainThread(r);

                // Each item goes through enqueue, so the first starts an idle queue and the rest
                // wait their turn.
                for (IDownloadable item : challenge.getDownloadables()) {
                    TrackDownloader.getInstance().enqueue(item, null);
                }
            }
        }
    }

    /**
     * Looks the challenge up again in libraryChallenges so the copy holding the loaded info is
     * queued; params are not used.
     */
    public void resumeChallenge(ChallengeData challenge, Object[] params){
        queueChallenge(MainActivity.instance.libraryChallenges.get(challenge.getId()), false);
    }

    public final void deleteLocalFile(IDownloadable downloadable) {
        File downloadedFile = MediaUtils.getDownloadFile(getLocalFileName(downloadable));
        MediaUtils.deleteFile(downloadedFile);
    }

    /**
     * First tick after 1 s, then every 1 s, until processQueue or resetChallenge cancels it and
     * sets the field to null.
     */
    public static void startTimer(TrackDownloader downloader){
        if(downloader.progressTimer == null){
            downloader.progressTimer = new Timer();
            downloader.progressTimer.scheduleAtFixedRate(new RefreshTimerTask(downloader), 1000, 1000);
        }
    }

}
