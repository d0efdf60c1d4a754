/*
 * Title-cases text: it lowercases everything, then uppercases the first letter at the start and
 * after each whitespace, period or apostrophe.
 */
package com.zentetec.android.Driver.utils;

import com.zentetec.android.Driver.ApplicationClass;

public class StringUtils
{

    public static String capitalizeString(String string)
    {
        try
        {
            final char[] chars = string.toLowerCase().toCharArray();
            boolean found = false;

            // Only whitespace, '.' and '\'' reset found, not digits. So "o'NEIL jr.smith" gives
            // "O'Neil Jr.Smith" and "3rd" gives "3Rd".
            for (int i = 0; i < chars.length; i++)
                if (!found && Character.isLetter(chars[i]))
                {
                    chars[i] = Character.toUpperCase(chars[i]);
                    found = true;
                } else if (Character.isWhitespace(chars[i]) || chars[i] == '.' || chars[i] == '\'')
                    found = false;

            return String.valueOf(chars);
        } catch (Exception e)
        {
            ApplicationClass.handleException(e);

            // A null string fails at toLowerCase and ends here with an empty result.
            return "";
        }
    }

}
