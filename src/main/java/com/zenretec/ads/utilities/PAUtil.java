/*
 * Static helpers used by the ad code: hex encoding of bytes, text and Properties storage in the
 * app's private files, reading an HTTP response body, saving a note to external storage, and
 * building an email send intent. The file and stream helpers catch their I/O exceptions, log them
 * and close their stream in a finally block. Failures therefore come back as a null result or a
 * silent no-op instead of a thrown error. getProperty reads back the private files that
 * writeProperties stores under the same name.
 */
package com.zenretec.ads.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Properties;

public class PAUtil {

	/**
	 * Builds two lowercase hex digits per byte, high half first; for example byte -1 (0xFF) gives
	 * "ff", and an empty array gives "".
	 */
	public static String convertToHex(byte[] data) {
		StringBuffer buf = new StringBuffer();
		for (byte b : data) {
			// The byte is sign-extended to an int before the shift, so the mask is needed: -1 >>>
			// 4 is 0x0FFFFFFF, and masking leaves 15.
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			// The loop body runs exactly twice: two_halfs++ < 1 compares 0 (true), then 1 (false).
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9))
					buf.append((char) ('0' + halfbyte));
				else
					buf.append((char) ('a' + (halfbyte - 10)));
				// The second pass emits the low half of the byte.
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}
	
	/**
	 * Retrieving a property stored in a private file
	 * @param applicationContext Current context
	 * @param fileName name of the properties file
	 * @param propertyName name of the property
	 * @return The property
	 */
	public static String getProperty(Context applicationContext, String fileName,String propertyName)
	{
		// Stays null when the file is missing, cannot be opened, or has no such key.
		String return_string = null;
		Properties mProperties = new Properties();
		InputStream mInputStream = null;
		// Resolves the name inside the app's private files directory, the same place openFileInput
		// reads from.
		File file = applicationContext.getFileStreamPath(fileName);
		if(file.exists())
		{
			try {
				Log.d("PA",fileName+" already exists");
				mInputStream = applicationContext.openFileInput(fileName);
			} catch (FileNotFoundException e ) {
					Log.d("PA","File not found");
					e.printStackTrace();
			} 
			if(mInputStream != null)
			{
				try {
					// If loading fails partway, any keys read before the error are still looked up
					// below.
					mProperties.load(mInputStream);
				} catch (IOException e) {
					Log.d("PA","Couldn't load "+fileName);
					e.printStackTrace();
				} finally {
					try {
						mInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(mProperties != null) {
					return_string = mProperties.getProperty(propertyName);
				}
			} else {
				Log.d("PA","Input stream for "+fileName+" is null");
			}
		}
		else 
		{
			Log.d("PA",fileName+" doesn't exists");
		}
		return return_string;
	}

	/**
	 * Getting the server response as a string 
	 * @param conn The connection to read the response from
	 * @return The string represents the server response
	 */
	public static String getResponseString(HttpURLConnection conn)
	{
		BufferedReader reader = null;
		String responseString = null;
		
		try
		{
			// For an HTTP error status getInputStream throws, so the catch below returns null
			// instead of the error body.
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer temp = new StringBuffer("");
			String line;
			String NL = System.getProperty("line.separator");
			while((line = reader.readLine()) != null)
			{
				// Every line, including the last, gets the platform separator appended, so a
				// non-empty body always ends with one and CRLF input comes back normalised.
				temp.append(line+NL);
			}
			reader.close();
			responseString = temp.toString();
		}
		catch(Exception exception)
		{
			// Any failure during reading discards the partial text and leaves the result null.
			Log.d("PA","Empty string");
			exception.printStackTrace();
		}
		finally
		{
			if(reader != null)
			{
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.d("PA","Response string : "+responseString);
		return responseString;
	}
	
	/**
	 * Writes sBody to a file named sFileName in a Notes folder under external storage, replacing
	 * any existing contents. The context is used only for the toast.
	 */
	public static void generateNoteOnSD(Context context, String sFileName, String sBody)
	{
	    FileWriter writer = null;
	    try
	    {
	        File root = new File(Environment.getExternalStorageDirectory(), "Notes");
	        if (!root.exists())
	        {
	            // The result of mkdirs is not checked; if the folder cannot be created, the
	            // FileWriter throws IOException and no toast appears.
	            root.mkdirs();
	        }
	        File gpxfile = new File(root, sFileName);
	        writer = new FileWriter(gpxfile);
	        writer.append(sBody);
	        writer.flush();
	        writer.close();
	        // The toast appears only after a successful write and close.
	        Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
	    }
	    catch(IOException e)
	    {
	         e.printStackTrace();
	    }
	    finally
	    {
	    	if(writer != null)
	    	{
	    		try {
	    			writer.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	}
	
    /**
     * MODE_PRIVATE replaces any existing file of that name. The body is encoded with the platform
     * default charset.
     */
    public static void writeData(Context applicationContext, String dFileName, String dBody)
    {
    	FileOutputStream fos = null;
    	try
    	{
			fos = applicationContext.openFileOutput(dFileName,
			        Context.MODE_PRIVATE);
			fos.write(dBody.getBytes());
			fos.close();
    	}
    	catch ( IOException e ) {
    		Log.d("PA","IO Exception unable to write the data to file");
    		e.printStackTrace();
    	}
    	finally
    	{
    		if(fos != null)
    		{
    			try {
    				fos.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    }
	
    /**
     * Returns the file's text with each line ending in the platform separator, or null if the file
     * is missing or cannot be read.
     */
    public static String readData(Context applicationContext, String dFileName)
    {
    	FileInputStream fis;
    	BufferedReader reader = null;
		String responseString = null;
				
    	try
    	{
    		fis = applicationContext.openFileInput(dFileName);
    	} catch(FileNotFoundException exception){
    		Log.d("PA","IO Exception unable to read the file");
    		exception.printStackTrace();
    		// A null stream skips all reading, so the method falls through to return null.
    		fis = null;
    	}
    	
    	if(fis != null)
    	{
			try
			{
				reader = new BufferedReader(new InputStreamReader(fis));
				StringBuffer temp = new StringBuffer("");
				String line;
				String NL = System.getProperty("line.separator");
				while((line = reader.readLine()) != null)
				{
					temp.append(line+NL);
				}
				reader.close();
				fis.close();
				responseString = temp.toString();
			}
			catch(Exception exception)
			{
				Log.d("PA","Empty string");
				exception.printStackTrace();
			}
			finally
			{
				if(reader != null)
				{
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(fis != null)
				{
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
    	}

		Log.d("PA","Response string : "+responseString);
		return responseString;
    	
    }
    
    /**
     * Writes the properties to a private file, replacing what was there; getProperty can read them
     * back. Every exception is caught here, not just I/O ones.
     */
    public static void writeProperties(Context applicationContext, String dFileName, Properties properties)
    {
    	FileOutputStream fos = null;
    	try
    	{
			fos = applicationContext.openFileOutput(dFileName, 
																	 Context.MODE_PRIVATE);
			properties.store(fos, null);
			fos.close();
    	}
    	catch(Exception e)
    	{
    		Log.d("PA","Exception occurred unable to write the data to file");
    		e.printStackTrace();
    	}
    	finally
    	{
    		if(fos != null)
    		{
    			try {
    				fos.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    }
    
    /**
     * Creating a new email intent
     * @param context The context
     * @param emailAddress The emailAddress
     * @param emailSubject The emailSubject
     * @param emailBody The body
     * @param carbonCopyEmail The cc email
     * @return The send intent for the email
     */
    public static Intent newEmailIntent(Context context, String emailAddress,
              String emailSubject, String emailBody, String carbonCopyEmail) 
    {  
        // ACTION_SEND with the message/rfc822 type makes the system offer apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SEND);  
        // EXTRA_EMAIL and EXTRA_CC expect string arrays; a null address still produces a
        // one-element array holding null.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress});  
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);  
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);  
        intent.putExtra(Intent.EXTRA_CC, new String[] { carbonCopyEmail });
        intent.setType("message/rfc822");  
        return intent;  
    }  
}
