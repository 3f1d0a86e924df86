/*
 * Static helpers: a varargs-to-list wrapper, middle-of-string truncation and an MD5 hex digest.
 */
package be.syvabex.tapcrowd.gallery2020.classes;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class Utils
{
    /**
     * Arrays.asList gives a fixed-size list backed by the arguments array, so add and remove throw
     * UnsupportedOperationException.
     */
    public static <T> List<T> getList(T... values)
    {
        return Arrays.asList(values);
    }

    /**
     * Keeps the first maxCharacters-charactersAfterEllipse and the last charactersAfterEllipse
     * characters around "...". For example, "abcdefghij" with 8 and 2 gives "abcdef...ij". Input
     * of exactly maxCharacters is also cut. charactersAfterEllipse must lie between 0 and
     * maxCharacters, or substring throws.
     */
    public static String toEllipsis(String input, int maxCharacters, int charactersAfterEllipse)
    {

        if(input != null && input.length() >= maxCharacters)
        {
            return input.substring(0, maxCharacters-charactersAfterEllipse) + "..." + input.substring(input.length()-charactersAfterEllipse, input.length());
        }
        else
        {
            return input;
        }

    }

    public static String md5(String inText) {
        MessageDigest algorithm;
        try {
            byte[] theBytes = inText.getBytes("UTF-8");
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(theBytes);
            byte[] outputBytes = algorithm.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<outputBytes.length;i++) {
                String toAppend = Integer.toHexString(0xFF & outputBytes[i]);
                // Masking with 0xFF avoids sign extension, and single digits get a leading zero,
                // so each byte gives two hex characters and the whole digest gives 32.
                if (toAppend.length() == 1) toAppend = '0' + toAppend;
                hexString.append(toAppend);
            }
            return hexString.toString();

        }catch (NoSuchAlgorithmException e) {
            Log.e("Utils", e.getMessage(), e);
        }catch (UnsupportedEncodingException e)
        {
            Log.e("Utils", e.getMessage(), e);
        }
        // Reached only after a caught exception was logged; callers get an empty string instead of
        // an error.
        return "";
    }

}
