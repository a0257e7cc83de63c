/*
 * Reads and writes string values stored under a key inside named stores, encrypting each value
 * with the key from CryptoUtil before storing and decrypting it after reading. Two backends are
 * used: a JSON object read through SystemStore, in which each key maps to ciphertext, and shared
 * preferences through PrefsStore. The SystemStore pair lock on the class, so their reads and
 * updates never run at the same time; the preferences pair take no lock. Each method swallows
 * failures and returns null or does nothing instead of throwing.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import common.CommonUtils;
import crypto.CryptoUtil;
import storage.ExternalStorage;
import storage.PrefsStore;
import storage.SystemStore;

public class ConfigStore {
   /**
    * Returns null when either name is blank, the store is empty, the key holds a blank string, or
    * any step throws.
    */
   public static String readFromStore(String str, String key) {
      synchronized(ConfigStore.class) {
         if (!CommonUtils.isBlank(str) && !CommonUtils.isBlank(key)) {
            try {
               str = SystemStore.read(str);
               if (CommonUtils.isBlank(str)) {
                  return null;
               }

               // getString throws when the key is absent; the catch below turns that into a null
               // result.
               str = (new JSONObject(str)).getString(key);
               if (CommonUtils.isBlank(str)) {
                  return null;
               }

               str = CryptoUtil.decrypt(CryptoUtil.getKey(), str);
               return str;
            } catch (Throwable ignored) {
            }
         }

         return null;
      }
   }

   public static void updateStore(String str, String key, String value) {
      synchronized(ConfigStore.class) {
         if (!CommonUtils.isBlank(str) && !CommonUtils.isBlank(key)) {
            try {
               // An unparsable stored string falls back to an empty object instead of aborting the
               // update.
               String str1 = SystemStore.read(str);
               JSONObject json = new JSONObject();
               if (CommonUtils.isNotBlank(str1)) {
                  try {
                     json = new JSONObject(str1);
                  } catch (Exception e) {
                     json = new JSONObject();
                  }
               }

               // The value is encrypted before it goes into the object, so each key holds
               // ciphertext in the form readFromStore decrypts.
               json.put(key, CryptoUtil.encrypt(CryptoUtil.getKey(), value));
               json.toString();

               // Drops the copies kept in system properties and on external storage
               try {
                  System.clearProperty(str);
               } catch (Throwable ignored) {
               }

               if (ExternalStorage.isAvailable()) {
                  // The path is relative to the external storage root, so a store named cfg maps
                  // to .SystemConfig/cfg.
                  String path = ".SystemConfig" + File.separator + str;
                  try {
                     if (ExternalStorage.isAvailable()) {
                        File file = new File(Environment.getExternalStorageDirectory(), path);
                        // Only a regular file is deleted; a directory at that path is left in
                        // place.
                        if (file.exists() && file.isFile()) {
                           file.delete();
                        }
                     }
                  } catch (Exception ignored) {
                  }
               }
            } catch (Throwable ignored) {
            }
         }
      }
   }

   /**
    * Writes one encrypted entry into the preferences file named by str; blank names or a null
    * context make this a no-op, and any failure is swallowed.
    */
   public static void writeToPrefs(Context context, String str, String key, String value) {
      if (!CommonUtils.isBlank(str)) {
         if (!CommonUtils.isBlank(key)) {
            if (context != null) {
               try {
                  String encrypted = CryptoUtil.encrypt(CryptoUtil.getKey(), value);
                  Map<String, String> values = new HashMap<>();
                  values.put(key, encrypted);
                  PrefsStore.putStrings(context, str, values);
               } catch (Throwable ignored) {
               }

            }
         }
      }
   }

   public static String readFromPrefs(Context context, String prefName, String key) {
      String result = null;
      if (context != null && !CommonUtils.isBlank(prefName) && !CommonUtils.isBlank(key)) {
         try {
            // The empty default lets a missing key return null before decryption is tried; a
            // failed decrypt also leaves result null.
            String stored = PrefsStore.getString(context, prefName, key, "");
            if (CommonUtils.isBlank(stored)) {
               return null;
            }

            result = CryptoUtil.decrypt(CryptoUtil.getKey(), stored);
         } catch (Throwable ignored) {
         }
      }

      return result;
   }
}
