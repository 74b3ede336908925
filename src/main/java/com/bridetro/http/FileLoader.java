/*
 * Installs a signed parameters file and its signature file into a local folder and reports whether
 * the pair verifies. doBackgroundWork runs doInBackground on the calling thread and then passes
 * the result to the listener. doInBackground copies the bundled asset pair in when either local
 * file is missing. It then downloads over the same paths and verifies. If verification fails it
 * reinstalls the assets and verifies once more. The helpers read the fields set while unpacking,
 * so they only work after doInBackground has filled them.
 */
package com.bridetro.http;

import android.content.Context;
import android.content.res.AssetManager;

import com.bridetro.securityutils.SignatureUtility;
import com.bridetro.securityutils.SignatureUtilityException;
import com.bridetro.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileLoader
{
	private File mParametersFile;
	private File mParametersSignatureFile;
	private final FileLoadListener mListener;
	private final Context mApplicationContext;
	private String mPathInAssets;	
	private String mParametersFileBaseUrl;
	private byte[] mParametersFileCertificate;
	
	private static final String TAG = FileLoader.class.getSimpleName();
	
	public interface FileLoadListener
	{		
		public void fileLoaded(Boolean result);
	}
	
	public FileLoader(Context applicationContext, FileLoadListener listener)
	{
		this.mListener = listener;
		this.mApplicationContext = applicationContext;
	}
	
	public Boolean doBackgroundWork(Object... params)
	{
		Boolean result = doInBackground(params);
		// The listener is notified on every path, including the IOException returns, because
		// doInBackground returns false rather than throwing.
		onPostExecute(result);
		return result;
	}
	
	/**
	 * Positional arguments: 0 file name, 1 signature file name, 2 folder path, 3 asset subfolder,
	 * 4 certificate bytes, 5 base URL; fewer or differently typed entries throw here.
	 */
	protected Boolean doInBackground(Object... params)
	{	
		// Unpack arguments...
		mPathInAssets = (String) params[3];
		File paramsFolder = new File((String) params[2]);
		String parametersFile = (String) params[0];
		String parametersSignatureFile = (String) params[1];
		mParametersFile = new File(paramsFolder, parametersFile);
		mParametersSignatureFile = new File(paramsFolder, parametersSignatureFile);
		mParametersFileCertificate = (byte[]) params[4];
		mParametersFileBaseUrl = (String) params[5];
		
		// Seeding from assets first gives a verifiable pair on disk even when the download below
		// fails.
		boolean goFromAssets = !checkIfDownloaded();
		
		if (goFromAssets)
		{
			try
			{
				installFromAssets();
			}
			catch (IOException e)
			{
				return false;
			}
		}
		
		// The download result is ignored; the verification that follows decides whether the files
		// on disk are usable.
		updateFromServer();
		
		boolean fileOK = verifySignature();

		// we check if the file we downloaded from the server exists and if it verifies... if not, we go from assets...
		if (!fileOK)
		{
			// something is wrong with the current file, go from assets then!
			Log.v(TAG, "doInBackground: current file is NOT ok, talking from assets");
			
			try
			{
				installFromAssets();
			}
			catch (IOException e)
			{
				// A missing asset or a write failure ends the load with false; no retry is made.
				return false;
			}
			
			// Asset copies that also fail to verify make the whole load return false.
			fileOK = verifySignature();
		}
		else
		{
			Log.v(TAG, "doInBackground: current file is ok");
		}
		
		return fileOK;
	}		
	
	// returns true if both local files exist and the signature verifies against the certificate
	private boolean verifySignature()
	{
		boolean fileOK = false;
		
		// A missing file, or an exception from the signature utility, counts as unverified.
		if (checkIfDownloaded())
		{
			// from here we should have both file ready...
			
			try
			{
				fileOK = SignatureUtility.verifyFile(mParametersFile, mParametersSignatureFile, mParametersFileCertificate);
			}
			catch (SignatureUtilityException e)
			{
				fileOK = false;
			}
		}
		
		return fileOK;
	}
	
	private void installFromAssets() throws IOException
	{
		Log.v(TAG, "installFromAssets");
		
		AssetManager assetManager = mApplicationContext.getAssets();
		
		// Each asset is opened just before its copy, which closes it.
		InputStream parametersFileStream = assetManager.open(mPathInAssets + "/" + mParametersFile.getName());
		FileUtils.copy(parametersFileStream, mParametersFile.getAbsolutePath());
		
		InputStream parametersSignatureStream = assetManager.open(mPathInAssets + "/" + mParametersSignatureFile.getName());
		FileUtils.copy(parametersSignatureStream, mParametersSignatureFile.getAbsolutePath());
	}
	
	private boolean updateFromServer()
	{
		Log.v(TAG, "updateFromServer");
			
		// Remote names are fixed here rather than taken from the unpacked file names.
		String parametersFileUrl =  mParametersFileBaseUrl + "/" + "monetization_parameters.xml";
		String parametersSignatureFile =  mParametersFileBaseUrl + "/" + "monetization_parameters_sha256.txt";
		
		boolean parametersDownloaded = Downloader.downloadFile(parametersFileUrl, mParametersFile.getAbsolutePath()); 
		boolean parametersSignatureDownloaded = Downloader.downloadFile(parametersSignatureFile, mParametersSignatureFile.getAbsolutePath());
		
		return (parametersDownloaded && parametersSignatureDownloaded);
	}
	
	private boolean checkIfDownloaded()
	{
		return (mParametersFile.exists() && mParametersSignatureFile.exists());
	}
	
	protected void onPostExecute(Boolean result)
	{
		// The listener may be null, in which case the result is only returned.
		if (mListener != null)
		{
			mListener.fileLoaded(result);
		}
	}
}
