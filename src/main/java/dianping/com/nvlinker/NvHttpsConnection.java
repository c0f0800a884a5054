/*
 * Presents an NvConnection as an HttpsURLConnection so code that expects the standard HTTPS type
 * can use it. The overridden request setup, header, stream and status calls forward to the wrapped
 * connection built in the constructor, which holds the request state. connect and disconnect do
 * nothing, and the TLS queries answer with fixed values rather than real session data.
 */
package dianping.com.nvlinker;

import dianping.com.nvlinker.stub.StubFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

// HTTPS facade that forwards requests to an NvConnection; certificate queries return empty results.
class NvHttpsConnection
  extends HttpsURLConnection
{
  private NvConnection connection;
  
  protected NvHttpsConnection(URL url, StubFactory stubFactory)
  {
    // The superclass constructor needs the URL; the wrapped connection gets the same URL together
    // with the stub factory.
    super(url);
    this.connection = new NvConnection(url, stubFactory);
  }
  
  @Override
  public void addRequestProperty(String property, String value)
  {
    this.connection.addRequestProperty(property, value);
  }
  
  /**
   * No work happens here, so calling connect before reading the response has no effect of its own.
   */
  @Override
  public void connect()
    throws IOException
  {}
  
  @Override
  public void disconnect() {}
  
  /**
   * No cipher suite is tracked, so callers get null rather than a suite name.
   */
  @Override
  public String getCipherSuite()
  {
    return null;
  }
  
  @Override
  public int getContentLength()
  {
    return this.connection.getContentLength();
  }
  
  @Override
  public InputStream getErrorStream()
  {
    return this.connection.getErrorStream();
  }
  
  @Override
  public String getHeaderField(int pos)
  {
    return this.connection.getHeaderField(pos);
  }
  
  @Override
  public String getHeaderField(String key)
  {
    return this.connection.getHeaderField(key);
  }
  
  @Override
  public String getHeaderFieldKey(int pos)
  {
    return this.connection.getHeaderFieldKey(pos);
  }
  
  @Override
  public Map<String, List<String>> getHeaderFields()
  {
    return this.connection.getHeaderFields();
  }
  
  @Override
  public InputStream getInputStream()
    throws IOException
  {
    return this.connection.getInputStream();
  }
  
  @Override
  public boolean getInstanceFollowRedirects()
  {
    return this.connection.getInstanceFollowRedirects();
  }
  
  /**
   * An empty array rather than null lets callers loop over the result without a null check.
   */
  @Override
  public Certificate[] getLocalCertificates()
  {
    return new Certificate[0];
  }
  
  @Override
  public OutputStream getOutputStream()
    throws IOException
  {
    return this.connection.getOutputStream();
  }
  
  @Override
  public String getRequestProperty(String field)
  {
    return this.connection.getRequestProperty(field);
  }
  
  @Override
  public int getResponseCode()
    throws IOException
  {
    return this.connection.getResponseCode();
  }
  
  @Override
  public String getResponseMessage()
    throws IOException
  {
    return this.connection.getResponseMessage();
  }
  
  /**
   * Declared to throw SSLPeerUnverifiedException but never does; the result is always an empty
   * array.
   */
  @Override
  public Certificate[] getServerCertificates()
    throws SSLPeerUnverifiedException
  {
    return new Certificate[0];
  }
  
  /**
   * Timeout and redirect settings are stored only on the wrapped connection.
   */
  @Override
  public void setConnectTimeout(int timeoutMillis)
  {
    this.connection.setConnectTimeout(timeoutMillis);
  }
  
  @Override
  public void setInstanceFollowRedirects(boolean followRedirects)
  {
    this.connection.setInstanceFollowRedirects(followRedirects);
  }
  
  @Override
  public void setReadTimeout(int timeoutMillis)
  {
    this.connection.setReadTimeout(timeoutMillis);
  }
  
  @Override
  public void setRequestMethod(String method)
    throws ProtocolException
  {
    this.connection.setRequestMethod(method);
  }
  
  @Override
  public void setRequestProperty(String field, String newValue)
  {
    this.connection.setRequestProperty(field, newValue);
  }
  
  /**
   * Always reports no proxy, whatever the wrapped connection does.
   */
  @Override
  public boolean usingProxy()
  {
    return false;
  }
}
