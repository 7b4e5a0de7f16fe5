/*
 * Loads bitmaps off the UI thread. It checks the app-wide bitmap cache, keyed by a URL, and only
 * on a miss reads raw bytes from a file or the network. The bytes are decoded into the cache, and
 * the listener gets the resulting drawable on the UI thread. The static factory methods build a
 * task subclass, start it at once and return it so the caller can cancel it. Every task forces its
 * decode options to RGB_565.
 */
package net.zenvilia.mobile.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

public class BitmapLoader {
	
	private static final String TAG = BitmapLoader.class.getName();
	
	/**
	 * RGB_565 stores 2 bytes per pixel and has no alpha channel, so each bitmap decoded here comes
	 * out opaque.
	 */
	private static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.RGB_565;

	public interface OnBitmapLoadedListener{
		/**
		 * Receives null when the image was not cached and its source returned no data.
		 */
		public void OnBitmapLoaded(CacheableBitmapDrawable drawable);
	}
	
	private BitmapLoader(){
		//hide contructor
	}

	
	public static LoadBitmapTask loadFromNetwork(String url, OnBitmapLoadedListener listener){
		// A null priority is passed unchanged to the download call.
		return loadFromNetwork(url, listener, null, new BitmapFactory.Options());
	}
	
	public static LoadBitmapTask loadFromNetwork(String url, OnBitmapLoadedListener listener, Request.Priority priority){
		return loadFromNetwork(url, listener, priority, new BitmapFactory.Options());
	}
	
	
	/**
	 * @return the AsyncTask which is fetching the image from network. 
	 *         To cancel the request just call LoadBitmapTask#cancel().
	 */
	public static LoadBitmapTask loadFromNetwork(String url, OnBitmapLoadedListener listener, Request.Priority priority, BitmapFactory.Options decodeOpts) {
		// The cast is needed because only the network subclass has setRequestPriority. The
		// priority must be set before execute so the background thread reads it.
		LoadBitmapTask lbtsk = new LoadBitmapFromNetworkTask(url, listener, decodeOpts);
		((LoadBitmapFromNetworkTask) lbtsk).setRequestPriority(priority);
		// The same URL serves as both the cache key and the download source.
		lbtsk.execute(url);
		return lbtsk;
	}
	
	public static LoadBitmapTask loadFromDisk(String url, String filepath, OnBitmapLoadedListener listener){
		return loadFromDisk(url, filepath, listener, new BitmapFactory.Options());
	}
	
	/**
	 * The url is only the cache key and filepath is what gets read, so a local file can be cached
	 * under a remote address.
	 */
	public static LoadBitmapTask loadFromDisk(String url, String filepath, OnBitmapLoadedListener listener, BitmapFactory.Options decodeOpts){
		LoadBitmapTask lbtsk = new LoadBitmapFromDiskTask(url, listener, decodeOpts);
		lbtsk.execute(filepath);
		return lbtsk;
	}
	
	
	public static class LoadBitmapFromDiskTask extends LoadBitmapTask{
		
		public LoadBitmapFromDiskTask(String url,
				OnBitmapLoadedListener listener, BitmapFactory.Options decodeOpts) {
			super(url, listener, decodeOpts);
		}
		
		@Override
		protected byte[] getDataFromSource(String filepath) {
			File file = new File(filepath);
			// The buffer is sized from the file length up front, and readFully must fill it
			// completely or throw.
			byte[] fileData = new byte[(int)file.length()];
			DataInputStream dis = null;
			FileInputStream fis = null;
	        try {
	        	fis = new FileInputStream(file);
	            //create a data input stream
	            dis = new DataInputStream(fis);
	            // read the file content in bytes
	            dis.readFully(fileData);
	        }catch (FileNotFoundException fnfe){
	        	Log.e(TAG,  "No file found at " + filepath);
	        	// A null return tells doInBackground to skip the cache insert and deliver null.
	        	fileData = null;
	        }catch (IOException ioe) {
	        	Log.e(TAG, "Error while reading file " + filepath + ": " + ioe.getMessage(), ioe);
	        	fileData =  null;
	        }finally {
	        	if(fis != null)try {
	        		fis.close();
				} catch (IOException ioe) { }
	        	if(dis != null) try {
	        		dis.close();
				} catch (IOException ioe) { }
			} 
			return fileData;
		}
	}
	
	public static class LoadBitmapFromNetworkTask extends LoadBitmapTask {
		
		private Request.Priority mPriority;
		
		public LoadBitmapFromNetworkTask(String url,
				OnBitmapLoadedListener listener, BitmapFactory.Options decodeOpts) {
			super(url, listener, decodeOpts);
		}

		@Override
		protected byte[] getDataFromSource(String url) {
			try {
				// This blocks the background thread until the download completes.
				return VolleyClient.getInstance().downloadBinary(url, mPriority);
			} catch (ApiException ex) {
				Log.e(TAG, "Error while downloading bitmap: " + ex.getMessage(), ex);
			} catch (InterruptedException e) {
				// Calling cancel(true) interrupts this thread, so a cancelled download ends here
				// and returns null.
				Log.d(TAG, "Bitmap download interrupted");
			}
			return null;
		}

        public void setRequestPriority(Request.Priority priority) {
        		mPriority = priority;
        }
	}
	
	public static abstract class LoadBitmapTask extends AsyncTask<String, Void, CacheableBitmapDrawable>{
		
		private final String mUrl;
		private final OnBitmapLoadedListener mListener;
		private final BitmapFactory.Options mDecodeOpts;
		
		public LoadBitmapTask(String url, OnBitmapLoadedListener listener, BitmapFactory.Options decodeOpts){
			mUrl = url;
			mListener = listener;
			mDecodeOpts = decodeOpts;
			// This changes the caller's own options object, not a copy.
			mDecodeOpts.inPreferredConfig = DEFAULT_BITMAP_CONFIG;
		}
		
		protected abstract byte[] getDataFromSource(String source);
		
		@Override
		protected CacheableBitmapDrawable doInBackground(String... params) {
			// Only the first argument is used.
			String source = params[0];
			Log.d(TAG, "Cache lookup for image at " + mUrl);
			// The lookup uses the same decode options as the later insert, so cached and freshly
			// loaded images share one pixel format.
			CacheableBitmapDrawable drawable = App.getInstance().getBitmapCache().get(mUrl, mDecodeOpts);
			if(drawable != null){
				Log.d(TAG, "Image found in cache for " + mUrl);
			}else { 
				// Cancellation is checked once, after a cache miss and before the costly load
				// starts.
				if( isCancelled()) {
					Log.d(TAG, "LoadTask has been cancelled for " + mUrl);
					drawable = null;
				}else {
					Log.d(TAG, "Image not in cache, start loading from " + source);
					byte[] data = getDataFromSource(source);
					Log.d(TAG, "Finished loading from " + source + " success:" +  (data!=null));
					// The put call decodes the bytes, stores the result under mUrl and returns the
					// drawable.
					drawable = (data == null ? null : App.getInstance().getBitmapCache().put(mUrl, new ByteArrayInputStream(data), mDecodeOpts));
				}
			}
			return drawable;
		}
		
		@Override
		protected void onPostExecute(CacheableBitmapDrawable result) {
			if (mListener != null) {
					mListener.OnBitmapLoaded(result);
			}
		}
		
		public void cancel(){
			Log.d(TAG, "Cancelling loading task for "+ mUrl);
			// Passing true interrupts the worker thread. AsyncTask then calls onCancelled instead
			// of onPostExecute, so the listener is not notified.
			cancel(true);
		}

	}

}
