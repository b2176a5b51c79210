package com.cyvotia.app528034.cachedir;

/**
 * Uses reflection to check whether the platform's Context declares 
 * getExternalFilesDir().
 */
public final class ExternalFilesSupport {   
    /**
     * Set once when the class is loaded; it never changes afterwards.
     */
    private static boolean hasExternalFilesDir = false;
    
    /**
     * Looks up the getExternalFilesDir() method on Context.
     */
    static {
        try
        {
            Class<?> contextClass = Class.forName("android.content.Context");
            
            contextClass.getDeclaredMethod("getExternalFilesDir", String.class);                  
            
            hasExternalFilesDir = true;
        }
        catch (ClassNotFoundException e)
        {
            // Context is always present on Android, so its absence is treated as fatal.
            throw new RuntimeException(e);
        }
        catch (NoSuchMethodException e)
        {
            //Method not available.
        }
    }    
    
    public static void preload() { }
    
    /**
     * Checks to see if the external files dir method is available.
     */
    public static boolean isExternalFilesDirAvailable() {
        return hasExternalFilesDir;
    }
}
