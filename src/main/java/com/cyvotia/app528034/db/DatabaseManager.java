package com.cyvotia.app528034.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
* Singleton holder for a shared OrmLiteSqliteOpenHelper, which is created
* lazily from a factory on first use.
*/
public final class DatabaseManager {

   /** The shared helper, created on first use; volatile, as getHelper reads it outside the lock */
   private volatile OrmLiteSqliteOpenHelper helper = null;
   private OpenHelperManager.SqliteOpenHelperFactory factory;
   /**
    * Created eagerly when the class loads, so getInstance never returns null.
    */
   private static final DatabaseManager INSTANCE = new DatabaseManager();

   private DatabaseManager() {}

   public static final DatabaseManager getInstance() {
       return INSTANCE;
   }

   /**
    * Sets the Factory to be used to create the OrmLiteSqliteOpenHelper
    * used by this class
    * @param factory Factory used to construct the helper used by this class
    */
   public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
       this.factory = factory;
   }

   /**
    * Gets the current OrmLiteSqliteOpenHelper, creating it if needed
    * @param context parameter passed to the factory's getHelper
    * @return the current OrmLiteSqliteOpenHelper
    */
   public final OrmLiteSqliteOpenHelper getHelper(final Context context) {
       // The factory defaults to ClassNameProvidedOpenHelperFactory. setFactory affects only the
       // first creation, or the next one after release.
       if (helper == null) {
           synchronized (this) {
               if (helper == null) {
                   if (factory == null) {
                       factory = new ClassNameProvidedOpenHelperFactory();
                   }
                   // The context is used only when the helper is created. Later calls share that
                   // helper and ignore their own context.
                   helper = factory.getHelper(context);
               }
           }
       }

       return helper;
   }

   /**
    * Closes and discards the current OrmLiteSqliteOpenHelper
    */
   public final void release() {
       synchronized (this) {
           if (helper != null) {
               try{
                   // A NullPointerException from close is ignored, and helper is cleared either
                   // way, so the next getHelper creates a new one.
                   helper.close();
               } catch(NullPointerException e){
                   //We could receive this error if the database was closed elsewhere so it's safe to ignore
               }
               helper = null;
           }
       }
   }
}
