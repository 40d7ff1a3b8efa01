/*
 * Fills NetworkMetrics from an Apache HttpClient response and then hands that response to the
 * wrapped handler, returning the handler's result.
 */
package app.network;

import monitoring.NetworkMetrics;
import timing.Timer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * Our monitored response handler implementation. Simply wraps a supplied response handler to extend the functionality by
 * wrapping and adding metrics gathering support.
 */
public final class MonitoredResponseHandler<T> implements ResponseHandler<T>
{
    public final ResponseHandler<? extends T> delegate;

    public final Timer timer;

    public final NetworkMetrics metrics;

    public MonitoredResponseHandler(final ResponseHandler<? extends T> delegate, final Timer timer,
            final NetworkMetrics metrics)
    {
        this.delegate = delegate;
        this.timer = timer;
        this.metrics = metrics;
    }

    @Override
    public final T handleResponse(final HttpResponse response) throws IOException
    {
        // The end time is taken before delegation, so time spent in the delegate is not counted.
        // The metrics are also already stopped if the delegate throws.
        metrics.setRequestEndTime(timer.getDuration());
        metrics.setHttpResponseCode(response.getStatusLine().getStatusCode());
        final Long theContentLength = NetworkUtils.getContentLength(response);
        // The content length and type are set only when NetworkUtils finds them in the response,
        // so missing headers leave those fields untouched.
        if (theContentLength != null)
        {
            metrics.setResponseContentLength(theContentLength);
        }
        final String theResponseType = NetworkUtils.getContentType(response);
        if (theResponseType != null)
        {
            metrics.setResponseContentType(theResponseType);
        }
        metrics.stop();

        return delegate.handleResponse(response);
    }

}
