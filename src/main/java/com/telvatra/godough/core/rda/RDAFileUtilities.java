package com.telvatra.godough.core.rda;

import android.content.Context;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.rda.model.RDASettings;
import com.telvatra.godough.core.util.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads, writes and wipes check image files in app-private storage. File contents are encrypted
 * with a key and IV kept in the RDA settings.
 */
public class RDAFileUtilities {
	
	/** Check image front and back types. */
	public static final int CHECK_IMAGE_TYPE_FRONT = 0;
	public static final int CHECK_IMAGE_TYPE_BACK = 1;

	/** Name parts for RDA check images. */
	private static final String JACK_HENRY_CHECK_DEPOSIT_POSTFIX = "JHA-RDA-Image-";
	private static final String FRONT_IMAGE_PREFIX = "-front";
	private static final String BACK_IMAGE_PREFIX = "-back";
	private static final String MITEK_CHECK_IMAGE_FILE_EXT = ".jpg";

	private static final int TASK_WAIT = 1 * 1000;
	
	/**
	 * Creates and saves an AES encryption key and IV to the user settings.
	 */
	private static void createKeyAES() {
		RDAFeature rdaFeature =  new RDAFeature();
		RDASettings settings = rdaFeature.getRDASettings();
		if (settings == null) {
			settings = new RDASettings();
		}
		//generate keys
		if (settings.getRdacode() == null && settings.getRdaIV() == null){		
			try {
				KeyGenerator rdaKeyGenerator = KeyGenerator.getInstance("AES");
				rdaKeyGenerator.init(128);
				settings.setRdacode(rdaKeyGenerator.generateKey());
				byte[] initVector = new byte[16];     // CBC modes require an "initialization vector"; 16 bytes for AES
				SecureRandom random = new SecureRandom();
				random.nextBytes(initVector);
				settings.setRdaIV(initVector);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates and saves a DES encryption key and IV to the user settings
	 */
	private static void createKeyDES() {
		RDAFeature rdaFeature = new RDAFeature();
		RDASettings settings = rdaFeature.getRDASettings();
		// Runs only when no DESede key is stored. The stored RDA settings are removed first; the
		// setters below store them again. The new 8-byte IV goes into the same IV slot the AES
		// path uses, replacing any AES IV.
		if (null == settings || settings.getRdacode2() == null) {
			rdaFeature.removeRDASettings();
			if (settings == null) {
				settings = new RDASettings();
			}
			try {
				KeyGenerator rdaKeyGenerator = KeyGenerator.getInstance("DESede");
				rdaKeyGenerator.init(168); // 168 for 3-key des
				settings.setRdacode2(rdaKeyGenerator.generateKey());
				byte[] initVector = new byte[8];     // CBC modes require an "initialization vector"; 8 bytes for DESede
				SecureRandom random = new SecureRandom();
				random.nextBytes(initVector);
				settings.setRdaIV(initVector);

			}
			catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Decrypts the byte array of a check
	 * @param checkImage
	 * @return the decrypted bytes
	 */
	private static byte[] decryptCheck(byte[] checkImage){
		// Tries AES first. On any exception it tries DESede with the same stored IV, matching the
		// order encryptCheck uses.
		RDASettings settings = new RDAFeature().getRDASettings();

		//try AES
		try{
			Cipher rdaCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec rdaIv = new IvParameterSpec(settings.getRdaIV());
			rdaCipher.init(Cipher.DECRYPT_MODE,settings.getRdacode(),rdaIv);

			checkImage = rdaCipher.doFinal(checkImage);
		}catch (Exception e){//try 3-DES
			try {
				Cipher rdaCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
				IvParameterSpec rdaIv = new IvParameterSpec(settings.getRdaIV());
				rdaCipher.init(Cipher.DECRYPT_MODE,settings.getRdacode2(),rdaIv);

				checkImage = rdaCipher.doFinal(checkImage);
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		// If both ciphers fail, checkImage comes back exactly as passed in.
		return checkImage;
	}

	/**
	 * Encrypts the byte array of a check
	 * @param checkImage
	 * @return the encrypted bytes
	 */
	private static byte[] encryptCheck(byte[] checkImage){
		RDASettings settings = new RDAFeature().getRDASettings();
		//encrypt data

		//try AES
		try{
			Cipher rdaCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Must run before the IV and key are read below, because on first use neither exists
			// yet.
			createKeyAES();
			IvParameterSpec rdaIv = new IvParameterSpec(settings.getRdaIV());
			rdaCipher.init(Cipher.ENCRYPT_MODE,settings.getRdacode(),rdaIv);
			checkImage = rdaCipher.doFinal(checkImage);
		}catch (Exception e){//try 3-DES
			try {
				Cipher rdaCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
				createKeyDES();
				IvParameterSpec rdaIv = new IvParameterSpec(settings.getRdaIV());
				rdaCipher.init(Cipher.ENCRYPT_MODE,settings.getRdacode2(),rdaIv);
				checkImage = rdaCipher.doFinal(checkImage);
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		return checkImage;
	}



	/**
	 * Builds the file name from the stored serial ID. For example, serial 1234567890123 with
	 * CHECK_IMAGE_TYPE_BACK gives "JHA-RDA-Image-1234567890123-back.jpg".
	 */
	public static String getImageNameByType(int type){

		 String imageName = JACK_HENRY_CHECK_DEPOSIT_POSTFIX;
         Prefs prefs  = new Prefs(GoDoughApp.getApp());
         String depositSerialNumber = prefs.getRDASerialID();
        
        // The first call stores the current time in milliseconds as the serial. Later calls reuse
        // it, so front and back images share one serial until it is cleared.
        if (depositSerialNumber == null){
        	//generate a serial number
        	depositSerialNumber = String.valueOf(Calendar.getInstance().getTimeInMillis());
        	prefs.setRDASerialID(depositSerialNumber);
        }
        
        switch (type) {
        case CHECK_IMAGE_TYPE_FRONT:
        	imageName += depositSerialNumber + FRONT_IMAGE_PREFIX;
            break;
        case CHECK_IMAGE_TYPE_BACK:
        	imageName += depositSerialNumber + BACK_IMAGE_PREFIX;
            break;
        // Any unknown type gets the front image name.
        default:
        	imageName += depositSerialNumber + FRONT_IMAGE_PREFIX;
            break;
        }
		
        imageName+=MITEK_CHECK_IMAGE_FILE_EXT;
		return imageName;
	}
	
	/**
	 * Returns the byte array representation of the specified check image.
	 */
	public static byte[] readEncryptedFile(int imageType, Context mContext){
		String checkImageFileName = getImageNameByType(imageType);
        File checkImageFile = new File(mContext.getFilesDir()+File.separator+checkImageFileName);
		// Stays null when the file does not exist or cannot be opened or read.
		byte [] checkImageBytes = null;
		if (checkImageFile.exists()) {
			//Decrypt the image
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(checkImageFile);
				
				// The buffer is sized to the whole file, and the file is read in a single call
				// before decrypting.
				checkImageBytes = new byte[(int) checkImageFile.length()]; 
				fin.read(checkImageBytes);
				checkImageBytes = decryptCheck(checkImageBytes);
				
				
			} catch (FileNotFoundException e){
				 e.printStackTrace();
			 }catch (IOException e){
				e.printStackTrace();
			 } finally {
				 try {
					 if (fin != null) 
						 fin.close();
					
				} catch (IOException e) {
					
					e.printStackTrace();
				} 
			 }
		}
		return checkImageBytes;
	}

	
	/**
	 * Wipes out (deletes) the check images from the device.
	 * 
	 * @param filespath
	 */
	
	public static void wipeFiles(String filespath) {
        // Deletes only files whose names contain the image prefix. Other files in the directory
        // are left alone.
        File file = new File(filespath); 
        File[] fillist = file.listFiles();
        for (int i=0;i<fillist.length;i++) {
        	if(fillist[i].getName().contains(JACK_HENRY_CHECK_DEPOSIT_POSTFIX)){
            	fillist[i].delete();
            }
        }
    }

	/**
	 * Writes the encrypted version of the check image to the internal phone storage.
	 * 
	 * @param fileName
	 * @param data
	 * @return true if the file was written
	 */
	public static boolean writeEncryptedFile(String fileName, byte[] data) {
		// True only when the encrypted bytes were written and the stream closed without an
		// exception.
		boolean writeSuccess = false;
	    try {
	    	// MODE_PRIVATE replaces any existing file of the same name.
	    	FileOutputStream fOut = GoDoughApp.getApp().openFileOutput(fileName, Context.MODE_PRIVATE);
	    	if(fOut != null){
	    			try {
							try {
								fOut.write(encryptCheck(data));
							} finally {
								fOut.close();
							}
			        writeSuccess = true;
		        } catch (IOException e) { 
		        	e.printStackTrace();
					
		        }
	    	}		  
	   }catch (Exception e){
		   	e.printStackTrace();
	   }
	   System.gc();
	   return writeSuccess; 
	}

}
