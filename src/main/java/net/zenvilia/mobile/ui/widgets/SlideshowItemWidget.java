/*
 * Shows one slideshow as a list item: title, author and age line, view and like counts, a
 * swipeable thumbnail pager, an optional source header, and download, share and like controls.
 * bind() loads a Slideshow into these views and must run before any click or event handler, since
 * they all read the bound slideshow. User actions are first tracked through trackAction and then
 * handed to Util helpers or to the registered listeners. While attached to a window the widget is
 * registered on the default EventBus, and its onEventMainThread handlers update the download state
 * and stats only for events carrying the bound slideshow's id.
 */
package net.zenvilia.mobile.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linkedin.android.imageloader.LiImageView;
import com.linkedin.android.litrackinglib.metric.UnifiedActionEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.events.downloads.DownloadFinishedEvent;
import net.zenvilia.mobile.events.downloads.DownloadProgressEvent;
import net.zenvilia.mobile.events.downloads.SlideshowDeletedEvent;
import net.zenvilia.mobile.events.likes.LikeFinished;
import net.zenvilia.mobile.events.likes.LikeStarted;
import net.zenvilia.mobile.events.likes.UnlikeFinished;
import net.zenvilia.mobile.events.likes.UnlikeStarted;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.models.SlideshowType;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.SlideshareActivity;
import net.zenvilia.mobile.ui.main.ThumbnailPager;
import net.zenvilia.mobile.ui.main.ThumbnailPager$Listener;
import net.zenvilia.mobile.ui.main.ThumbnailPagerAdapter;

import timber.log.Timber;

public class SlideshowItemWidget extends RelativeLayout implements ViewPager.OnPageChangeListener {
  SlideshowItemWidget$Listener listener;
  Slideshow slideshow;
  SlideshowItemWidget$OnHeaderClickListener headerClickListener;
  SlideshowItemWidget$OnMetadataLeftClickListener metadataLeftClickListener;

  final SlideshareActivity activity;
  private final LiImageView thumbnail;
  private final TextView sourceText;
  private final RelativeLayout metadataLayout;
  private final TextView statsText;
  private final TextView titleText;
  private final TextView authorText;
  private final ThumbnailPager pager;
  private final ThumbnailPagerAdapter pagerAdapter;
  final DownloadWidget downloadWidget;
  private final View shareButton;
  private final LikeWidget likeWidget;
  /**
   * Tracks EventBus registration so that each register is matched by exactly one unregister.
   */
  private boolean attached;

  /**
   * Shared by the source text and the source thumbnail; both report to headerClickListener.
   */
  private OnClickListener clickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (headerClickListener != null) {
        headerClickListener.onHeaderClicked();
      }
    }
  };

  public SlideshowItemWidget(Context context) {
    this(context, null);
  }
  
  public SlideshowItemWidget(Context context, AttributeSet set) {
    super(context, set);
    // Inflating with this widget as root attaches the layout and returns the widget itself, so a
    // click on any uncovered area reaches onItemClicked.
    RelativeLayout layout = (RelativeLayout) inflate(getContext(), R.layout.slideshow_item, this);
    layout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        onItemClicked();
      }
    });
    attached = false;

    // The context must be a SlideshareActivity, or this cast throws.
    activity = (SlideshareActivity) context;
    sourceText = (TextView) layout.findViewById(R.id.text_source);
    sourceText.setOnClickListener(clickListener);
    thumbnail = (LiImageView) layout.findViewById(R.id.image_thumbnail);
    thumbnail.setOnClickListener(clickListener);
    metadataLayout = (RelativeLayout) layout.findViewById(R.id.slideshow_info_metadata);
    authorText = (TextView) layout.findViewById(R.id.slideshow_list_item_details);
    authorText.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (metadataLeftClickListener != null) {
          // Reads the slideshow at click time, so the id always follows the latest bind.
          metadataLeftClickListener.onMetadataLeftClicked(slideshow.getUserId());
        }
      }
    });
    statsText = (TextView) layout.findViewById(R.id.slideshow_list_item_metadata_views);
    titleText = (TextView) layout.findViewById(R.id.title);
    pager = (ThumbnailPager) layout.findViewById(R.id.pager_thumbnails);
    pagerAdapter = new ThumbnailPagerAdapter();
    pager.setAdapter(pagerAdapter);

    int pageMargin = (int) App.getInstance().getResources().getDimension(R.dimen.slide_image_margin);
    int edgeMargin = (int) App.getInstance().getResources().getDimension(R.dimen.slide_page_margin);
    // The gap between pages is the edge margin minus the image margin on both sides: 16 and 4 give
    // 8, while an image margin over half the edge margin gives a negative gap, so neighboring
    // pages overlap.
    pager.setPageMargin(edgeMargin - pageMargin * 2);
    // Keeps up to two pages on each side of the current one built, so nearby thumbnails are ready
    // before a swipe.
    pager.setOffscreenPageLimit(2);
    
    downloadWidget = (DownloadWidget) layout.findViewById(R.id.progress_download);
    downloadWidget.setListener(new DownloadWidget.Listener() {
      @Override
      public void onStartRequested() {
        trackAction(UnifiedActionEvent.UnifiedAction.SAVE);
        // Switches to downloading at 0% at once, before any DownloadProgressEvent arrives.
        downloadWidget.setState(2);
        downloadWidget.setDownloadProgress(0);
        Util.showRatingsDialog(activity);
        Util.downloadSlideshow(getContext(), slideshow, true, true);
      }

      @Override
      public void onCancelRequested() {
        trackAction(UnifiedActionEvent.UnifiedAction.UNSAVE);
        // The state is left as is here; it changes only when a SlideshowDeletedEvent reports the
        // delete confirmed in the dialog.
        showDeleteDialog();
      }
    });

    shareButton = layout.findViewById(R.id.sharelist_layout);
    shareButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        trackAction(UnifiedActionEvent.UnifiedAction.SHARE);
        share();
      }
    });
    
    likeWidget = (LikeWidget) layout.findViewById(R.id.layout_like_button);
    likeWidget.setListener(new LikeWidget.OnClickListener() {
      @Override
      public void onLike() {
        trackAction(UnifiedActionEvent.UnifiedAction.LIKE);
        // The count text is not touched here; updateStats recomputes it when like events for this
        // id arrive.
        Util.likeSlideshow(activity, slideshow);
      }

      @Override
      public void onUnlike() {
        trackAction(UnifiedActionEvent.UnifiedAction.UNLIKE);
        Util.unlikeSlideshow(activity, slideshow);
      }
    });
  }

  public void setListener(SlideshowItemWidget$Listener listener) {
    this.listener = listener;
  }

  public void setHeaderClickListener(SlideshowItemWidget$OnHeaderClickListener listener) {
    this.headerClickListener = listener;
  }

  public void setOnMetadataLeftClickListener(SlideshowItemWidget$OnMetadataLeftClickListener listener) {
    this.metadataLeftClickListener = listener;
  }

  public void bind(Slideshow slideshow, int position) {
    // A null source name hides the source header, and no swipe state is set.
    bind(slideshow, position, null, null, null, false);
  }

  public void bind(Slideshow slideshow, int position, boolean swipe) {
    bind(slideshow, position, null, null, null, swipe);
  }

  public void bind(Slideshow slideshow, int position, String srcName, String srcPhotoUrl, String source, boolean swipe) {
    this.slideshow = slideshow;

    // Documents get the taller-than-wide ratio; every other type gets the 4/3 slide ratio.
    if (this.slideshow.getSlideshowType() == SlideshowType.DOCUMENT) {
      pager.setAspectRatio(SlideImageView.getDocumentAspectRatio());
    } else {
      pager.setAspectRatio(SlideImageView.getSlideAspectRatio());
    }
    
    // A new pager listener replaces the previous one on every bind; taps go to the same path as
    // item clicks.
    pager.setListener(new ThumbnailPager$Listener() {
      @Override
      public void onTapped(ThumbnailPager pager) {
        SlideshowItemWidget.this.onItemClicked();
      }
      @Override
      public void onSwiped() {
        if (listener != null) {
          listener.onPagerOpened(SlideshowItemWidget.this);
        }
        Map<String, String> trackingValues = new HashMap<String, String>();
        trackingValues.put("slideshowId", String.valueOf(SlideshowItemWidget.this.slideshow.getId()));
        LITrackingClient.sendEvent("slideshow");
      }
    });
    pager.setOnPageChangeListener(this);
    titleText.setText(slideshow.getTitle());
    // The adapter gets the slideshow before setPagerPosition, so the pages exist when the position
    // is applied.
    pagerAdapter.setSlideshow(slideshow);
    setPagerPosition(position);
    likeWidget.setSlideshow(this.slideshow);
    updateStats();
    authorText.setText(activity.getString(R.string.slideshow_info_author_format, this.slideshow.getAuthorName(), Util.getTimeAgo(this.slideshow.getCreatedAt())));

    metadataLayout.setVisibility(View.VISIBLE);

    pager.setSwipedState(swipe);
    
    // With no source name the header is hidden and the title gets its padding for the no-thumbnail
    // layout; otherwise source is a format string that receives srcName, and srcPhotoUrl must be
    // non-null because its prefix is checked.
    if (srcName == null || TextUtils.isEmpty(srcName)) {
      sourceText.setVisibility(View.GONE);
      thumbnail.setVisibility(View.GONE);
      sourceText.setText("");
      titleText.setPadding(
          (int) getResources().getDimension(R.dimen.slideshow_list_item_padding_left_wo_thumb),
          (int) getResources().getDimension(R.dimen.slideshow_list_item_padding_top_wo_thumb),
          (int) getResources().getDimension(R.dimen.slideshow_list_item_padding_right_wo_thumb),
          (int) getResources().getDimension(R.dimen.slideshow_list_item_padding_bottom_wo_thumb));
    } else {
      sourceText.setVisibility(View.VISIBLE);
      thumbnail.setVisibility(View.VISIBLE);
      sourceText.setText(String.format(source, srcName));
      titleText.setPadding(0, 0, 0, 0);
      String photoUrl = srcPhotoUrl;
      // Any URL that does not start with "http:" or "https:" gets the "http:" prefix before loading.
      if (!photoUrl.startsWith("http:") && !photoUrl.startsWith("https:")) {
        photoUrl = "http:" + photoUrl;
      }
      thumbnail.setImageUrl(photoUrl, ImageLoaderClient.getImageLoader());
    }
    
    // Download states: 1 not saved, 2 downloading, 3 saved.
    int downloadProgress = App.getInstance().getDownloadManager().getProgress(this.slideshow.getId());
    // -1 means no active download, so the offline flag chooses saved or not saved; any other value
    // is live progress.
    if (downloadProgress == -1) {
      if (this.slideshow.isAvailableOffline()) {
        downloadWidget.setState(3);
      } else {
        downloadWidget.setState(1);
      }
    } else {
      // We're downloading.
      this.downloadWidget.setState(2);
      this.downloadWidget.setDownloadProgress(downloadProgress);
    }
  }
  
  /**
   * This adds the slideshow id to the map returned by getMetadata before sending the action.
   */
  final void trackAction(UnifiedActionEvent.UnifiedAction unifiedAction) {
    // The slideshow must already be bound, because its id is read here.
    Map<String, String> trackingValues = App.getInstance().getMetadata();
    trackingValues.put("slideshowId", String.valueOf(slideshow.getId()));
    LITrackingClient.sendUnifiedAction(unifiedAction, trackingValues);
  }

  private void updateStats() {
    int numLikes = slideshow.getNumLikes();
    String metadataText = Util.formatSlideshowViews(slideshow);
    // One like uses R.string.like and two or more use R.string.likes, appended after two tabs and
    // a space; zero likes leave only the views text.
    if (numLikes > 0) {
      String likesString = String.format("%s %s",
          Util.formatCount(numLikes),
          numLikes > 1 ? activity.getString(R.string.likes) : activity.getString(R.string.like));
      metadataText += String.format("\t\t %s", likesString);
    }
    
    statsText.setText(metadataText);
  }
  
  final void showDeleteDialog() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(App.getInstance().getString(R.string.dialog_delete_slideshow_msg));
    builder.setPositiveButton(R.string.option_delete, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Only the delete button acts; the download widget updates when the matching
        // SlideshowDeletedEvent arrives.
        Util.deleteSlideshow(slideshow);
      }
    });
    builder.setNegativeButton(R.string.option_cancel, null);
    AlertDialog dialog = builder.show();
    // The message view exists only after show(), so the centering must follow it.
    TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
    messageView.setGravity(Gravity.CENTER);
  }
  
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The flag keeps registration paired with unregistration across repeated attach and detach
    // calls.
    if (!attached) {
      EventBus.getDefault().register(this);
      attached = true;
    }
  }
  
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (attached) {
      EventBus.getDefault().unregister(this);
      attached = false;
    }
  }

  final void share() {
    Util.showShareDialog(this.activity, slideshow);
  }

  public Slideshow getSlideshow() {
    return slideshow;
  }

  public int getPagerPosition() {
    return pager.getCurrentItem();
  }

  public void setPagerPosition(int position) {
    // Positions outside 0 to total slides minus one are ignored; false jumps to the page without
    // the scroll animation.
    if (position >= 0 && position < slideshow.getTotalSlides())
      pager.setCurrentItem(position, false);
  }

  final void onItemClicked() {
    if (listener != null) {
      listener.onSlideshowTapped(this);
    }
    // The tap event is sent whether or not a listener is set.
    LITrackingClient.sendEvent("tap_slide");
  }

  /**
   * Required by OnPageChangeListener; only onPageSelected does any work.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    Timber.d("onPageSelected() " + position);
    if (listener != null) {
      // Forwards the newly selected page index along with this widget.
      listener.onPageChanged(position, this);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  /**
   * EventBus delivers these handlers on the main thread, and each one ignores events for other
   * slideshow ids.
   */
  public void onEventMainThread(DownloadFinishedEvent event) {
    if (event.slideshowId == slideshow.getId()) {
      Timber.d("Slideshow download finished for slideshow %d: with status %s", event.slideshowId, event.success);
      // Success moves the widget to saved (3); failure returns it to not saved (1).
      downloadWidget.setState(event.success ? 3 : 1);
    }
  }
  
  public void onEventMainThread(SlideshowDeletedEvent event) {
    if (event.slideshowId == slideshow.getId()) {
      Timber.d("Slideshow deleted %d: with status %s", event.slideshowId, event.success);
      // A successful delete means not saved (1); a failed one stays saved (3).
      downloadWidget.setState(!event.success ? 3 : 1);
    }
  }
  
  public void onEventMainThread(DownloadProgressEvent event) {
    if (event.slideshowId == slideshow.getId()) {
      Timber.d("Slideshow download progress broadcast received for slideshow %d: %d", event.slideshowId, event.progress);
      // Only the percentage changes; the state stays downloading until DownloadFinishedEvent
      // arrives.
      downloadWidget.setDownloadProgress(event.progress);
    }
  }

  public void onEventMainThread(LikeStarted e) {
    if (e.slideshowId == slideshow.getId()) {
      Timber.d("Slideshow %s like started received", slideshow);
      // Likes and unlikes, on both start and finish, recompute the stats from the slideshow's
      // current like count.
      updateStats();
    }
  }

  public void onEventMainThread(LikeFinished e) {
    if (e.slideshowId == slideshow.getId()) {
      Timber.d("Slideshow %s like finished received with success: %s", slideshow, e.success);
      updateStats();
    }
  }

  public void onEventMainThread(UnlikeStarted e) {
    if (e.slideshowId == slideshow.getId()) {
      Timber.d("Slideshow %s unlike started received", slideshow);
      updateStats();
    }
  }

  public void onEventMainThread(UnlikeFinished e) {
    if (e.slideshowId == slideshow.getId()) {
      Timber.d("Slideshow %s unlike finished received with success: %s", slideshow, e.success);
      updateStats();
    }
  }
}
