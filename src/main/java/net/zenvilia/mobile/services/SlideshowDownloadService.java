/*
 * Downloads every slide of a slideshow to internal storage for offline reading, then optionally
 * records the save on the backend and always in the content provider. onStartCommand runs on the
 * main thread before each intent is queued, registering a job and posting a scheduled event.
 * onHandleIntent then takes the queued intents one at a time on the worker thread. Slides are
 * fetched on a two-thread executor while the worker thread polls a shared counter, publishing
 * progress and watching a cancellation flag set by onEvent. A failed download deletes the partial
 * files and posts a failed finish event.
 */
package net.zenvilia.mobile.services;

import android.app.IntentService;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Request;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.downloads.DownloadCancellationEvent;
import net.zenvilia.mobile.events.downloads.DownloadFinishedEvent;
import net.zenvilia.mobile.events.downloads.DownloadProgressEvent;
import net.zenvilia.mobile.events.downloads.DownloadScheduledEvent;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.exceptions.ResourceConflictException;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.providers.SlideshareProvider;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

import timber.log.Timber;

/**
 * Download individual slides specified in the Slideshow objects passed as intent extras. Slides are
 * downloaded in parallel on a pool of two threads.
 */
public class SlideshowDownloadService extends IntentService {
    /**
     * Maps a slideshow id to its JobHolder from scheduling until onHandleIntent finishes; a holder
     * replaced with cancelled set makes onHandleIntent skip that slideshow when its turn comes.
     */
    private final ConcurrentHashMap jobs = new ConcurrentHashMap();
    /**
     * Id of the slideshow onHandleIntent is working on, or null between intents; onEvent compares
     * against it to decide whether to stop the running download.
     */
    private Integer currentSlideshowId;
    private ExecutorService executor;
    /**
     * Cancellation flag for the running download only, reset at the start of each intent and
     * polled by the wait loop in downloadSlides.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Created along with the service on the main thread, so runnables posted to it show their
     * toasts there.
     */
    private final Handler handler = new Handler();

    public SlideshowDownloadService() {
        this("SlideshowDownloadServiceThread");
    }

    public SlideshowDownloadService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        Timber.d("onCreate() - %d", hashCode());
        super.onCreate();
        EventBus.getDefault().register(this);
        // Two worker threads fetch slides in parallel; abortDownload replaces this pool after
        // shutting it down, and onDestroy shuts down whichever pool is current.
        executor = Executors.newFixedThreadPool(2);
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy() - %d", hashCode());
        EventBus.getDefault().unregister(this);
        // shutdown lets slide tasks already queued finish but accepts no new ones.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Slideshow slideshow = (Slideshow) intent.getSerializableExtra("slideshow");

        if (slideshow != null) {
            // Registering here, before the intent waits in the queue, lets a cancellation event
            // that arrives while it waits find the job and mark it cancelled.
            jobs.put(slideshow.getId(), new JobHolder(this, slideshow.getId(), false));
            EventBus.getDefault().post(new DownloadScheduledEvent(slideshow.getId()));
        }
        // The superclass queues the intent for onHandleIntent and returns its restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Slideshow modelSlideshow = (Slideshow) intent.getSerializableExtra("slideshow");

        if (modelSlideshow == null) {
            Timber.d("Received SlideshowDownload intent without slideshow");
            return;
        }

        Timber.d("Received SlideshowDownload intent with slideshow id %d", modelSlideshow.getId());
        try {
            currentSlideshowId = modelSlideshow.getId();
            // Clears any cancellation left over from the previous slideshow before this one
            // starts.
            cancelled.set(false);

            JobHolder jobHolder = (JobHolder) jobs.get(modelSlideshow.getId());
            // Honors a cancellation that arrived while the intent was still queued; the outer
            // finally still removes the job.
            if (jobHolder != null && jobHolder.cancelled) {
                Timber.d("Request has been cancelled, returning");
                return;
            }
            try {
                downloadSlides(modelSlideshow);
            } catch (Exception e) {
                Timber.d(e, "Error while downloading slidesow: %s", e.getMessage());
                // Cancellation, interruption and any failed slide all arrive here: the executor is
                // reset and the partial files removed, and only a NoNetworkErrorException makes
                // the no-network toast appear.
                abortDownload(modelSlideshow);
                notifyDownloadError(modelSlideshow.getId(), e instanceof NoNetworkErrorException);
                return;
            }
            // Both intent flags read here and below default to true when absent.
            if (intent.getBooleanExtra("post_to_api", true)) {
                try {
                    VolleyClient.getInstance().saveSlideshow(modelSlideshow.getId());
                } catch (ResourceConflictException e) {
                    Timber.e("The slideshow is already saved on the backend");
                } catch (ApiException | InterruptedException e) {
                    Timber.e(e, "Couldn't post save to API");
                    abortDownload(modelSlideshow);
                    notifyDownloadError(modelSlideshow.getId(), e instanceof NoNetworkErrorException);
                    return;
                }
            }
            // Set before the provider write, so the model handed to saveSlideshow already carries
            // the flag.
            modelSlideshow.setAvailableOffline(true);
            ContentProviderClient cpc = App.getContext().getContentResolver()
                    .acquireContentProviderClient(SlideshareProvider.slideshowsUri);
            try {
                int recordId = SlideshareProviderHelper.findSlideshowId(modelSlideshow.getId(), cpc);
                Timber.d("Record id for slideshow is %d", recordId);

                // -1 from the lookup means no local row exists, so the slideshow is inserted
                // rather than only flagged.
                if (recordId != -1) {
                    SlideshareProviderHelper.markAvailableOffline(modelSlideshow.getId());
                } else {
                    long newId = SlideshareProviderHelper.saveSlideshow(modelSlideshow, cpc);

                    // A failed insert ends the intent with an error event; the finally blocks
                    // still release the client and clear the job.
                    if (newId == -1) {
                        Timber.d("Could not insert the slideshow in the database");
                        notifyDownloadError(modelSlideshow.getId(), false);
                        return;
                    }
                }
            } finally {
                // acquireContentProviderClient can return null, so only a real client is released.
                if (cpc != null) {
                    cpc.release();
                }
            }
            boolean showToast = intent.getBooleanExtra("show_toast", true);
            notifyDownloadSuccess(modelSlideshow.getId(), showToast);
        } finally {
            // Runs on every exit, including the early returns, so the slideshow can be scheduled
            // again and later cancellation events no longer match it.
            jobs.remove(modelSlideshow.getId());
            currentSlideshowId = null;
        }
    }

    private void notifyDownloadError(int slideshowId, final boolean noNetwork) {
        Timber.d("Sending error for slideshow %d", slideshowId);
        EventBus.getDefault().post(new DownloadFinishedEvent(slideshowId, false));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noNetwork) {
                    Util.showNoNetworkToast();
                }
            }
        });
    }

    private void notifyDownloadSuccess(int slideshowId, boolean showToast) {
        Timber.d("Sending success for slideshow %d", slideshowId);
        EventBus.getDefault().post(new DownloadFinishedEvent(slideshowId, true));
        if (showToast) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Util.showToast(R.string.saved_for_offline, Toast.LENGTH_LONG);
                }
            });
        }
    }

    private void publishProgress(Slideshow slideshow, int progress) {
        // Progress is a percentage; the wait loop only ever passes 1 to 99, because it computes
        // progress only while at least one slide remains.
        if (progress < 0 || progress > 100) {
            throw new IllegalArgumentException("Invalid download progress value: " + progress);
        }
        Timber.d("Sending progress update for slideshow %s: %d", slideshow, progress);
        EventBus.getDefault().post(new DownloadProgressEvent(slideshow.getId(), progress));
    }

    /**
     * Download and save all slides from a slide set. Returns on success.
     *
     * @throws NoNetworkErrorException if a network error was flagged
     */
    private void downloadSlides(final Slideshow slideshow) throws NoNetworkErrorException {
        final int totalSlides = slideshow.getTotalSlides();
        // Counts slides not yet stored. A task decrements it only once its slide is on disk, so a
        // failed task leaves it above zero and the loop ends through the success flag instead.
        final AtomicInteger remaining = new AtomicInteger(totalSlides);
        final AtomicBoolean success = new AtomicBoolean(true);
        final AtomicBoolean networkError = new AtomicBoolean(false);

        // start downloading in parallel
        for (int i = 0; i < totalSlides; i++) {
            final int index = i;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Slide slide = slideshow.getSlide(index);
                    Timber.d("Saving %s", slide);

                    // Slides already on disk are counted as done without a network call.
                    if (!slide.existsOnDisk()) {
                        Timber.d("%s does not exist on disk, downloading", slide);
                        String downloadUrl = slide.getDownloadUrl(
                                getResources().getInteger(R.integer.slide_download_width));
                        byte[] content;
                        try {
                            content = VolleyClient.getInstance().fetchBinary(downloadUrl,
                                    Request.Priority.LOW);
                        } catch (InterruptedException | ApiException e) {
                            Timber.d(e, "Error while downloading slide %s", slide);
                            // A network failure is flagged apart from other errors so the caller
                            // can show the no-network toast.
                            if (e instanceof NoNetworkErrorException) {
                                networkError.set(true);
                            }
                            success.set(false);
                            return;
                        }

                        if (!Util.saveToInternalStorage(content, slide.getFilePath())) {
                            success.set(false);
                            return;
                        }
                    }
                    remaining.decrementAndGet();
                }
            });
        }
        // wait for everything to complete
        int lastProgress = 0;
        // Polls every 100 ms until all slides are stored, a task fails, the download is cancelled
        // or the thread is interrupted. With zero slides, remaining starts at 0 and the loop exits
        // at once, before any division by totalSlides.
        while (success.get() && !networkError.get()) {
            int v = remaining.get();
            if (v <= 0)
                break;

            if (cancelled.get()) {
                Timber.d("Current task has been cancelled, returning");
                success.set(false);
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Timber.d("Sleep interrupted");
                success.set(false);
                break;
            }
            // Example: with 8 slides and 6 remaining, (8 - 6) / 8 * 100 gives 25.
            int progress = (int) (((double) (totalSlides - v) / totalSlides) * 100);

            // Only increases are published, so progress events never repeat or go backwards.
            if (progress > lastProgress) {
                publishProgress(slideshow, progress);
                lastProgress = progress;
            }
        }
        // Cancellation and interruption end in the plain RuntimeException, so onHandleIntent
        // treats them like any other failure without the network toast.
        if (!success.get()) {
            if (networkError.get()) {
                throw new NoNetworkErrorException();
            } else {
                throw new RuntimeException();
            }
        }
    }

    private void abortDownload(Slideshow slideshow) {
        // shutdownNow interrupts running slide tasks and drops queued ones; a shut-down pool
        // cannot take new tasks, so a fresh one is created for the next intent.
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(2);
        slideshow.deleteSlideFiles();
    }

    public void onEvent(DownloadCancellationEvent e) {
        Timber.d("Received broadcast to cancel download request for %d", e.slideshowId);
        // replace changes only an existing entry, so a cancellation for a slideshow that was never
        // scheduled, or has already finished, leaves the map untouched.
        jobs.replace(e.slideshowId, new JobHolder(this, e.slideshowId, true));

        // no download may be running at the moment
        if (currentSlideshowId != null && currentSlideshowId.intValue() == e.slideshowId) {
            // The running download stops at the wait loop's next poll, about 100 ms later at most.
            cancelled.set(true);
        }
    }
}
