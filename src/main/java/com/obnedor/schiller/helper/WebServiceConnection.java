/*
 * Sends SOAP 1.1 requests with ksoap2 and reduces each outcome to one string: the first property
 * of the response body, or a short message naming the network or parsing failure. The parsed
 * response and the returned text are kept in fields, so after a call they hold that call's
 * results. allowAllSSL separately installs process-wide HttpsURLConnection defaults and has to run
 * before the HTTPS connections it should affect are opened.
 */
package com.obnedor.schiller.helper;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceConnection {
	/**
	 * Response body of the most recent successful call, visible to subclasses and the package
	 * after checkprogress returns.
	 */
	protected SoapObject result;
	protected	String returnvalue;
	HttpURLConnection httpURLConnection;



	/**
	 * Opens a plain connection first so unreachable hosts fail early, then sends the SOAP call and
	 * returns the first body property as text or an error message. On NullPointerException or
	 * another Exception (a SOAP fault among them) it returns null.
	 */
	public String checkprogress(SoapObject request,String soapAction,String url) throws TimeoutException {

		// Reset first so a failure caught below without assigning a message yields null rather
		// than the previous call's text.
		returnvalue = null;
		try {

			httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			httpURLConnection.connect();
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			// Registers base64 marshalling so byte array properties in the request are written as
			// base64 text.
			new MarshalBase64().register(envelope); // serialization

			envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
			envelope.bodyOut=request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.setAddAdornments(false);
			// implicitTypes stops ksoap2 from writing an xsi:type attribute on each property, and
			// dotNet suits the parameter layout .NET services expect.
			envelope.implicitTypes = true;

			
			HttpTransportSE transport = new HttpTransportSE(url);
			
			transport.debug = true;
			// this is the actual part that will call the webservice
			// callers pass the SOAP action, the namespace followed by the method name
			transport.call(soapAction, envelope);
			result = (SoapObject) envelope.bodyIn;

			// Only the first child property of the response element is read and turned into text
			// with toString.
			returnvalue = result.getProperty(0).toString();
		} 
		
		catch(UnknownHostException e){
			// UnknownHostException is a subclass of IOException, so this handler must stay above
			// the IOException one to give its own message.
			System.out.println(" UnknownHostException in Connection");
			e.printStackTrace();
			returnvalue = "Invalid URL";
			
		}
		 catch (MalformedURLException e) {
			System.out.println("MalFormedException =");
			e.printStackTrace();
			returnvalue = "Please check the URL";
		}
		catch(UnsupportedOperationException e){
			System.out.println("IllegalArgumentsException =");
			e.printStackTrace();
			returnvalue = e.toString();
		}
		catch(SocketException e){
			System.out.println("SocketException =");
			e.printStackTrace();
			returnvalue = "Could not reach to Server";
		}
		catch(SocketTimeoutException e){
			// SocketTimeoutException is not a SocketException subclass, so timeouts reach this
			// handler rather than the one above.
			System.out.println("SocketTimeoutException =");
			e.printStackTrace();
			returnvalue = "Timeout";
		}
		catch (IOException e) {
			e.printStackTrace();
			// Any other I/O failure reports the exception's own text.
			returnvalue = e.toString();

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// Raised when the reply cannot be parsed as SOAP XML, for example a non-SOAP page from
			// a wrong endpoint, so the URL is blamed.
			returnvalue = "Please check the URL";
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			
			// the connection is null when the URL could not be opened
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		
		return returnvalue;
	}
	
	/**
	 * Kept across calls so the default trust store is loaded only once per process.
	 */
	private static TrustManager[] trustManagers;

	  /**
	   * Replaces the default hostname verifier and SSL socket factory for every HttpsURLConnection
	   * created afterwards in the process, including the ones ksoap2 opens.
	   */
	  public static void allowAllSSL() {

	    // Host names are checked as the platform checks them.
	    final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	    // The default verifier is read before it is replaced, so each call wraps the previous
	    // default instead of referring to itself.
	    HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
	       public boolean verify(String hostname, SSLSession session) {
	        return platformVerifier.verify(hostname, session);
	       }
	      });
	     
	     SSLContext context = null;
	     
	      try {
	       if (trustManagers == null) {
	        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        // A null KeyStore makes the factory use the system's default trusted certificates.
	        trustManagerFactory.init((KeyStore) null);
	        trustManagers = trustManagerFactory.getTrustManagers();
	       }
	       // Each call builds a new TLS context from the cached trust managers, with no client key
	       // managers.
	       context = SSLContext.getInstance("TLS"); 
	                       context.init(null, trustManagers, new SecureRandom());
	      } catch (NoSuchAlgorithmException e) {
	       Log.e("allowAllSSL", e.toString());
	      } catch (KeyManagementException e) {
	       Log.e("allowAllSSL", e.toString());
	      } catch (KeyStoreException e) {
	       Log.e("allowAllSSL", e.toString());
	      }
	     
	      HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
	 }

}
