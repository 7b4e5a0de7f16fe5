package com.linkedin.android.litrackinglib.network;

import android.content.Context;

import com.linkedin.android.litrackinglib.metric.IMetricJSONAdapter;
import com.linkedin.android.litrackinglib.metric.IMetricJSONStringAdapter;
import com.linkedin.android.litrackinglib.utils.Utils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Posts each queued metric as a JSON body to the server URL on one background thread, in the order
 * the metrics were queued. The URL and headers in effect when a metric is queued are the ones it
 * is sent with.
 */
public class MetricQueue
{
  private static final String TAG = "MetricQueue";

  private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory()
  {
    public Thread newThread(Runnable runnable)
    {
      Thread thread = new Thread(runnable, "MetricQueue");
      thread.setDaemon(true);
      return thread;
    }
  });
  private Context context;
  private String serverUrl;
  private Map<String, String> headers;
  private ITrackingNetworkClient networkClient = new DefaultTrackingNetworkClient();

  public void setContext(Context context) { this.context = context; }

  public Context getContext() { return context; }

  public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }

  public void setHeaders(Map<String, String> headers) { this.headers = headers; }

  public ITrackingNetworkClient getNetworkClient() { return networkClient; }

  /**
   * The client class needs a public no-argument constructor; otherwise the current client stays.
   */
  public void setNetworkClient(Class<? extends ITrackingNetworkClient> networkClientClass)
  {
    try
    {
      networkClient = networkClientClass.newInstance();
    }
    catch (InstantiationException | IllegalAccessException e)
    {
      Utils.log(TAG, "Cannot create network client " + networkClientClass + ": " + e);
    }
  }

  public void queueMetric(IMetricJSONAdapter metric)
  {
    post(metric.toJson().toString());
  }

  public void queueMetric(IMetricJSONStringAdapter metric)
  {
    post(metric.toJsonString());
  }

  private void post(final String body)
  {
    final String url = serverUrl;
    final Map<String, String> requestHeaders = headers;
    if (url == null || url.length() == 0)
    {
      Utils.log(TAG, "No tracking server URL, metric dropped");
      return;
    }
    final ITrackingNetworkClient client = networkClient;
    executor.execute(new Runnable()
    {
      public void run()
      {
        client.postData(new IRequestData()
        {
          public String getRequestUrl() { return url; }

          public Map<String, String> getRequestHeaders() { return requestHeaders; }

          public String getPostBody() { return body; }
        }, null);
      }
    });
  }
}
