/*
 * Wraps an HttpURLConnection so that each request step also writes into a NetworkMetrics record.
 * It records the URL at construction, the start time on the first connect or read-side call, the
 * method, the response code, the content type and length, and when the response began. Body
 * streams are returned wrapped in MonitoredInputStream or MonitoredOutputStream, which share the
 * same metrics and timer. When an underlying call throws IOException, the end time is recorded,
 * the metrics are passed to NetworkUtils.finish, and the exception is rethrown unchanged.
 * connectStart and responseStart use -1 to mean unset, so each is recorded at most once per
 * instance.
 */
package app.network;

import logging.Logger;
import model.HttpMetric;
import monitoring.NetworkMetrics;
import proto.HttpMetricBuilder;
import timing.Timer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class MonitoredConnection
{
    public static final Logger log = Logger.getInstance();

    public final HttpURLConnection connection;

    public final NetworkMetrics metrics;

    public final Timer timer;

    /**
     * Holds the timer's startTime from the first start, or -1 until connect or recordRequestMethod
     * runs.
     */
    public long connectStart = -1L;

    /**
     * Holds the timer duration when the response was first requested through getResponseCode or
     * getResponseMessage, or -1 until then.
     */
    public long responseStart = -1L;

    public MonitoredConnection(final HttpURLConnection connection, final Timer timer, final NetworkMetrics metrics)
    {
        this.connection = connection;
        this.metrics = metrics;
        this.timer = timer;
        // The URL is captured at once, so it is in the metrics even if every later call fails.
        this.metrics.setUrl(connection.getURL().toString());
    }

    public final void connect() throws IOException
    {
        // Only the first call starts the timer, so calling connect again keeps the original start
        // time.
        if (connectStart == -1L)
        {
            timer.start();
            connectStart = timer.startTime;
            metrics.setRequestStartTime(connectStart);
        }
        try
        {
            connection.connect();
        }
        catch (final IOException e)
        {
            metrics.setRequestEndTime(timer.getDuration());
            NetworkUtils.finish(metrics);
            throw e;
        }
    }

    public final InputStream getErrorStream()
    {
        recordRequestMethod();
        try
        {
            metrics.setHttpResponseCode(connection.getResponseCode());
        }
        catch (final IOException e)
        {
            log.warn("IOException thrown trying to obtain the response code");
        }
        final InputStream theStream = connection.getErrorStream();
        // When the connection has no error body, getErrorStream yields null, and that null is
        // returned unwrapped.
        if (theStream != null)
        {
            return new MonitoredInputStream(theStream, metrics, timer);
        }

        return theStream;
    }

    public final Object getContent() throws IOException
    {
        recordRequestMethod();
        metrics.setHttpResponseCode(connection.getResponseCode());
        Object theContent;
        try
        {
            theContent = connection.getContent();
        }
        catch (final IOException e)
        {
            metrics.setRequestEndTime(timer.getDuration());
            NetworkUtils.finish(metrics);
            throw e;
        }

        // For stream content, only the type is recorded here and the metrics travel into
        // MonitoredInputStream. Any other content object ends monitoring here: its length and end
        // time are recorded and metrics.stop() is called.
        if (theContent instanceof InputStream)
        {
            metrics.setResponseContentType(connection.getContentType());
            theContent = new MonitoredInputStream((InputStream) theContent, metrics, timer);
        }
        else
        {
            metrics.setResponseContentType(connection.getContentType());
            metrics.setResponseContentLength(connection.getContentLength());
            metrics.setRequestEndTime(timer.getDuration());
            metrics.stop();
        }
        return theContent;
    }

    /**
     * Works like getContent() but asks the content handler for one of the given types, and splits
     * stream and non-stream results the same way.
     */
    public final Object getContent(final Class[] types) throws IOException
    {
        recordRequestMethod();
        metrics.setHttpResponseCode(connection.getResponseCode());
        Object theContent;
        try
        {
            theContent = connection.getContent(types);
        }
        catch (final IOException e)
        {
            metrics.setRequestEndTime(timer.getDuration());
            NetworkUtils.finish(metrics);
            throw e;
        }

        if (theContent instanceof InputStream)
        {
            metrics.setResponseContentType(connection.getContentType());
            theContent = new MonitoredInputStream((InputStream) theContent, metrics, timer);
        }
        else
        {
            metrics.setResponseContentType(connection.getContentType());
            metrics.setResponseContentLength(connection.getContentLength());
            metrics.setRequestEndTime(timer.getDuration());
            metrics.stop();
        }

        return theContent;
    }

    /**
     * The code and content type are recorded before the stream is opened. For an error status,
     * HttpURLConnection.getInputStream throws IOException, which goes through the finish path
     * below.
     */
    public final MonitoredInputStream getInputStream() throws IOException
    {
        recordRequestMethod();
        metrics.setHttpResponseCode(connection.getResponseCode());
        metrics.setResponseContentType(connection.getContentType());
        try
        {
            final InputStream theStream = connection.getInputStream();
            return new MonitoredInputStream(theStream, metrics, timer);
        }
        catch (final IOException e)
        {
            metrics.setRequestEndTime(timer.getDuration());
            NetworkUtils.finish(metrics);
            throw e;
        }
    }

    /**
     * Unlike the read-side methods, this does not call recordRequestMethod, so it neither starts
     * the timer nor records the method.
     */
    public final MonitoredOutputStream getOutputStream() throws IOException
    {
        try
        {
            return new MonitoredOutputStream(connection.getOutputStream(), metrics, timer);
        }
        catch (final IOException ex)
        {
            metrics.setRequestEndTime(timer.getDuration());
            NetworkUtils.finish(metrics);
            throw ex;
        }
    }

    public final int getResponseCode() throws IOException
    {
        recordRequestMethod();
        // Only the first of getResponseCode or getResponseMessage records the time to response
        // initiated; later calls keep that value.
        if (responseStart == -1L)
        {
            responseStart = timer.getDuration();
            final HttpMetricBuilder.Builder builder = metrics.metricBuilder;
            // copyOnWrite is called on the builder before its instance is changed directly through
            // HttpMetric's setter.
            builder.copyOnWrite();
            HttpMetric.setTimeToResponseInitiated((HttpMetric) builder.instance, responseStart);
        }
        try
        {
            final int responseCode = connection.getResponseCode();
            metrics.setHttpResponseCode(responseCode);
            return responseCode;
        }
        catch (final IOException ex)
        {
            metrics.setRequestEndTime(timer.getDuration());
            NetworkUtils.finish(metrics);
            throw ex;
        }
    }

    public final String getResponseMessage() throws IOException
    {
        recordRequestMethod();
        if (responseStart == -1L)
        {
            responseStart = timer.getDuration();
            final HttpMetricBuilder.Builder builder = metrics.metricBuilder;
            builder.copyOnWrite();
            HttpMetric.setTimeToResponseInitiated((HttpMetric) builder.instance, responseStart);
        }
        try
        {
            final String responseMessage = connection.getResponseMessage();
            // The code is fetched and recorded as well, so a caller that reads only the message
            // still fills in the response code.
            metrics.setHttpResponseCode(connection.getResponseCode());
            return responseMessage;
        }
        catch (final IOException ex)
        {
            metrics.setRequestEndTime(timer.getDuration());
            NetworkUtils.finish(metrics);
            throw ex;
        }
    }

    /**
     * equals, hashCode and toString all go to the wrapped connection. wrapper.equals(c) is true
     * when c is the wrapped connection itself.
     */
    @Override
    public final boolean equals(final Object obj)
    {
        return connection.equals(obj);
    }

    @Override
    public final int hashCode()
    {
        return connection.hashCode();
    }

    @Override
    public final String toString()
    {
        return connection.toString();
    }

    /**
     * Starts the timer if it has not been started yet, then looks for the request method and sets it on the
     * metrics object.
     */
    public final void recordRequestMethod()
    {
        // This is the same once-only start as in connect, so whichever of the two runs first fixes
        // the start time.
        if (connectStart == -1L)
        {
            timer.start();
            connectStart = timer.startTime;
            metrics.setRequestStartTime(connectStart);
        }
        String theMethod = connection.getRequestMethod();
        // When no method is set, a connection with doOutput true is recorded as POST and any other
        // as GET.
        if (theMethod != null)
        {
            metrics.setHttpMethod(theMethod);
        }
        else
        {
            if (connection.getDoOutput())
            {
                metrics.setHttpMethod("POST");
            }
            else
            {
                // we'll default to GET anyway
                metrics.setHttpMethod("GET");
            }
        }
    }
}
