/*
 * Loads verified monetization parameters and answers lookups for pay walls, powers and packs.
 * loadMonetizationParameters runs a FileLoader synchronously against the app files folder. It
 * passes the asset subfolder, the bytes from buildDataBytes and the base URL. Only when the file
 * verifies is the XML parsed into the fields. The getters read whatever the last successful parse
 * stored, so before one they see null. As the loader's listener this class only logs the outcome.
 */
package com.bridetro.monetization;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.bridetro.http.FileLoader;
import com.bridetro.monetization.xml.MonetizationXMLParser;
import com.bridetro.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MonetizationManager implements FileLoader.FileLoadListener
{
	private static final String TAG = MonetizationManager.class.getSimpleName();
	private static final String PARAMETERS_FILE_NAME = "monetization_parameters.xml";
	private static final String PARAMETERS_SIGNATURE_FILE_NAME = "monetization_parameters_sha256.txt";
	
	/**
	 * Pay walls indexed first by pack, then by level; null when the parser returns no pay-wall
	 * list.
	 */
	private SparseArray<SparseArray<Bundle>> mPayWalls; 
	private Bundle mSoftPower;
	private Bundle mSuperPower;
	private ArrayList<Bundle> mPacks;
	/**
	 * Reset at the start of every load; it becomes true only after both verification and parsing
	 * succeed.
	 */
	private boolean mLoaded;
	
	private String PARAMETERS_PATH_IN_ASSETS = "monetization";
	private final Context mContext;
	private final String mParametersFileBaseUrl;
	
	public MonetizationManager(Context applicationContext, String parametersFileBaseUrl)
	{
		mContext = applicationContext;
		mParametersFileBaseUrl = parametersFileBaseUrl;
	}

	private static native byte[] buildDataBytes();
		
    
    public boolean loadMonetizationParameters()
    {
    	Log.v(TAG, "loadMonetizationParameters: ");
    	mLoaded = false;
	
    	File parametersFolder = mContext.getFilesDir();
    	// Without a files folder the failure is reported through this object's own listener method
    	// and nothing is loaded.
    	if (parametersFolder == null)
		{
			this.fileLoaded(false);
		}
		else
		{
			FileLoader fileLoadTask = new FileLoader(mContext, this);
			
			// The order must match the positional unpacking in FileLoader.doInBackground.
			Object[] params = {	PARAMETERS_FILE_NAME,
								PARAMETERS_SIGNATURE_FILE_NAME,
								parametersFolder.getAbsolutePath(),
								PARAMETERS_PATH_IN_ASSETS,
								buildDataBytes(),
								mParametersFileBaseUrl};
			
			// Blocks the calling thread through the download and the signature checks.
			boolean result = fileLoadTask.doBackgroundWork(params);
			if (result)
			{
				mLoaded = parseMonetizationParameters();
			}
	    	
			Log.v(TAG, "loadMonetizationParameters: result=%b", mLoaded);
			
			return mLoaded;
		}
		
		return false;
    }
    
    private boolean parseMonetizationParameters()
    {
    	boolean result = false;
    	
    	MonetizationXMLParser monetizationXMLParser = new MonetizationXMLParser();
    	File parametersFolder = mContext.getFilesDir();
    	if (parametersFolder == null)
		{
			Log.e(TAG, "loadMonetizationParameters: external storage is NOT available");
		}
		else
		{
			File parametersFile = new File(parametersFolder, MonetizationManager.PARAMETERS_FILE_NAME);
			try
			{
				// Any exception from here on is caught below and leaves result false; fields
				// assigned before the throw keep their new values.
				monetizationXMLParser.parse(parametersFile);
				
				List<Bundle> payWalls = monetizationXMLParser.getPayWalls();
				if (payWalls != null)
				{
					mPayWalls = new SparseArray<SparseArray<Bundle>>();
					for (Bundle payWall : payWalls)
					{
						// A missing key reads as 0. For example, entries for pack 1 level 3 and
						// pack 1 level 5 share one inner array, and a repeated pack and level
						// replaces the earlier entry.
						int currentPack = payWall.getInt(MonetizationConstants.KEY_PACK);
						int currentLevel = payWall.getInt(MonetizationConstants.KEY_LEVEL);
						
						// we have the pack, do we have the level?
						SparseArray<Bundle> levelsInPack = mPayWalls.get(currentPack);
						if (levelsInPack == null)
						{
							levelsInPack = new SparseArray<Bundle>();
						}
						
						// add the pay wall
						levelsInPack.put(currentLevel, payWall);
						// Storing the inner array back is needed when it was just created; for an
						// existing one it is a no-op.
						mPayWalls.put(currentPack, levelsInPack);
					}
				}
				else
				{
					mPayWalls = null;
				}
				
				mSoftPower = monetizationXMLParser.getSoftPower();
				mSuperPower = monetizationXMLParser.getSuperPower();
				
				List<Bundle> packs = monetizationXMLParser.getPacks();
				if (packs == null)
				{
					// An empty list keeps mPacks non-null after a parse even when the file has no
					// packs.
					mPacks = new ArrayList<Bundle>();
				}
				else
				{
					mPacks = new ArrayList<Bundle>(packs);
				}
				
				result = true;
			}
			catch (Exception e)
			{
				Log.e(TAG, "loadMonetizationParameters: ", e);
			}
		}
    	
    	return result;
    }
       
	@Override
	public void fileLoaded(Boolean successful)
	{
		Log.v(TAG, "fileLoaded: successful=%b", successful);
	}	
	
	public boolean hasPayWallOn(int pack, int level)
	{
		// True only when both the pack and the level entry exist; false before any successful
		// parse.
		boolean ret = false;
		
		if (mPayWalls != null)
		{
			SparseArray<Bundle> selectedPack = mPayWalls.get(pack);
			if (selectedPack != null)
			{
				Bundle selectedLevelPayWall = selectedPack.get(level);
				if (selectedLevelPayWall != null)
				{
					ret = true;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Gets the pay wall on a specific level
	 * 
	 * @param pack the pack containing the level
	 * @param level with a paywall on it
	 * @return the Bundle containing the pay wall
	 */
	public Bundle getPayWallOn(int pack, int level)
	{
		SparseArray<Bundle> selectedPack = mPayWalls.get(pack);
		
		return selectedPack.get(level);
	}
	
	/**
	 * Returns the soft power parameters
	 * 
	 * @return the Bundle containing soft power parameters
	 */
	public Bundle getSoftPower()
	{		
		return mSoftPower;
	}
	
	public Bundle getPack(int pack)
	{			
		// The argument is a position in the parsed list, not a pack attribute value; before any
		// parse this returns null.
		return mPacks == null ? null : mPacks.get(pack);
	}
	
	/**
	 * Returns the super power parameters
	 * 
	 * @return the Bundle containing super power parameters
	 */
	public Bundle getSuperPower()
	{		
		return mSuperPower;
	}
}
