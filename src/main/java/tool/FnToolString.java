/*
 * Static string helpers used around networking, logging, preferences and byte-level data. Many of
 * them handle hex: they pad strings to an even length or to a set width, split them into
 * two-character byte strings, reverse the byte order, and convert between characters, hex pairs
 * and ints. Others count unread items kept in the MYFARE_MOBILE preferences, set the launcher
 * badge, test JSON, split exception messages and percent-encode text.
 */
package tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

@SuppressLint("UseValueOf")
public class FnToolString {

    public static RequestBody toRequestBody(String value) {
        // Wraps the value as a plain-text multipart part for okhttp requests.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Returns every case-insensitive start index of key in text, with no overlaps. The first
     * search starts at 0; each later one starts at the last hit plus key's length. "abAB" with
     * "ab" gives [0, 2]; "aaa" with "aa" gives [0].
     */
    public static List<Integer> findWordUpgrade(String text, String key) {
        int q = 0;
        int num = 0;
        List<Integer> list = new ArrayList<Integer>();
        text = text.toLowerCase();
        String lowerKey = key.toLowerCase();
        while (q != -1) {
            q = text.indexOf(lowerKey, q + num);
            if (q != -1) {
                list.add(q);
            }
            num = key.length();
        }
        return list;
    }

    public static void i(String TAG, String string) {
        // Splits long messages so each log call stays within the logcat line limit. With TAG "Net"
        // the chunks are 1998 chars, so a 5000-char string is logged as 1998, 1998 and 1004.
        int chunkSize = 2001 - TAG.length();
        while (string.length() > chunkSize) {
            Log.i(TAG, string.substring(0, chunkSize));
            string = string.substring(chunkSize);
        }
        Log.i(TAG, string);
    }

    public static Boolean FnCheckFileExtension(String data){
        // This is a case-sensitive substring test, not a suffix test. "a.pdf.txt" passes and
        // "A.PDF" does not; ".docx" and the other x forms already match through their shorter
        // forms.
        if (data.contains(".pdf") || data.contains(".doc") || data.contains(".docx")
                || data.contains(".xls") || data.contains(".xlsx") || data.contains(".ppt") || data.contains(".pptx")|| data.contains(".pps")|| data.contains(".ppsx")){
            return true;
        }else {
            return  false;
        }
    }

    public static int FnCheckArrayList(ArrayList<Boolean> data){
        int temp = 0;
        for( int i = 0; i<data.size(); i++){
            // Comparing with == true unboxes each element, so the list must contain no null
            // entries.
            if (data.get(i) == true){
                temp++;
            }
        }
        return temp;
    }

    public static boolean isJSON(String in) {
        boolean valid = true;
        // Only JSON objects pass; an array such as "[1]" or any text that JSONObject rejects gives
        // false.
        try { new JSONObject(in); } catch (Exception ex) { valid = false; }
        return valid;
    }

    public static Boolean FnSetShortcutBadger(Context context,int unread){
        // Returns the badge library's success flag for setting the launcher icon count.
        return ShortcutBadger.applyCount(context, unread);
    }

    public static  int FnOperationUnread(Context context){
        SharedPreferences settings = context.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        int myfare_unread =0;
        // Sums fifteen stored unread counters. A missing or empty key counts as 0 through
        // checkStringData, but a stored value that is not an integer throws NumberFormatException.
        myfare_unread =  Integer.valueOf(checkStringData(settings.getString("xno1", "")))+
                Integer.valueOf(checkStringData(settings.getString("xno3", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno41", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno42", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno6", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno51", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno52", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno53", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno54", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno55", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno56", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno57", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno58", "")))  +
                Integer.valueOf(checkStringData(settings.getString("xno59", "")))   +
                Integer.valueOf(checkStringData(settings.getString("xno21", "")));
        return myfare_unread;
    }

    public static String checkStringData(String data){
        // Null or empty becomes "0"; any other text, including blanks, is returned unchanged.
        if(data!=null&&!data.equals("")&&!data.equals(null)){

        }else{
            data = "0";
        }
        return data;
    }

    public static String FnSplitException(String data){
        // Splits on ':' or a space and keeps the last piece. "java.net.SocketTimeoutException:
        // timeout" gives "timeout". Trailing empty pieces are dropped by split, so "a b:" gives
        // "b".
        String[] exception_msg_array=data.split(":| ");
        if(exception_msg_array != null){
            int a = exception_msg_array.length;
            data = exception_msg_array[a - 1];
        }

        return data;
    }

    public static String[] FnSplitTo2WordArray(int charLength,String response){
        String array_data[] = null;
        // Returns null unless the length is non-zero and an exact multiple of charLength. "A1B2C3"
        // with 2 gives ["A1","B2","C3"], while "ABC" gives null.
        if(response.length()!=0&&response.length()%charLength==0){
            array_data = new String[response.length()/charLength];
            for (int i=0, k=0 ;i< response.length();i=i + charLength,k++ ){
                array_data[k] = response.substring(i,i + charLength);

            }
        }
        return array_data;
    }

    public static String FnStringAddZero(String data){
        // Makes the length even with one leading zero: "ABC" becomes "0ABC". null is returned as
        // null.
        if (data!= null && data.length()%2 != 0){
            data = "0" + data;
        }
        return data;
    }

    public static boolean FnCheckStringArrayZero(String data[]){

        // True as soon as any element is not "00"; an empty array gives false.
        for (int i = 0;i < data.length;i ++){
            if(!data[i].equals("00")){
                return  true;
            }
        }
        return  false;
    }

    public static String FnStringAddZeroNumber(String data,int size){
        // Left-pads with zeros up to size: "7" with 3 gives "007". Longer strings are unchanged.
        if (data!= null && data.length()< size){
            String zero = "";
            for (int i =0 ; i<size-data.length() ;i++){
                zero = zero + "0";
            }
            data = zero + data;
        }
        return data;
    }

    public static String FnStringAddZeroNumberBefore(String data,int size){
        // Pads on the right, not the left: "7" with 3 gives "700".
        if (data!= null && data.length()< size){
            String zero = "";
            for (int i =0 ; i<size-data.length() ;i++){
                zero = zero + "0";
            }
            data = data+ zero  ;
        }
        return data;
    }

    public static String FnIntegerToStringBig (int data){
        // No zero padding; negatives come out in two's complement, so 10 gives "A" and -1 gives
        // "FFFFFFFF".
        return Integer.toHexString(data).toUpperCase(Locale.ENGLISH);
    }

    public static String FnIntegerToStringBig (byte data){
        // Masking treats the byte as unsigned, so (byte)-1 gives "FF"; values under 0x10 give a
        // single digit, such as "A".
        return Integer.toHexString(data & 0xFF).toUpperCase(Locale.ENGLISH);
    }

    public static int FnStringHexToInteger(String data){
        // Parses as a signed int, so anything above 7FFFFFFF (for example "FFFFFFFF") throws
        // NumberFormatException, as does any non-hex text.
        return Integer.valueOf(data, 16);
    }

    public static String FnIntToHexString(int data){
        // Lowercase hex, unlike FnIntegerToStringBig.
        return Integer.toHexString(data);
    }

    public static String[] FnStringToASCIIHex(String data){
        String[] data_to_hex = null;
        if (data  != null && data  != ""){
            data_to_hex = new String[data.length()] ;
            for (int i =0 ;i < data.length(); i++){
                // One uppercase hex string per character, not padded: "AB" gives ["41","42"], and
                // a tab gives "9".
                data_to_hex[i] = Integer.toHexString(data.charAt(i)).toUpperCase(Locale.ENGLISH);
            }
        }else {
            // A null input yields the single byte string "00".
            String[]  data_to_hex_0 = {"00"};
            data_to_hex = data_to_hex_0;
        }
        return  data_to_hex;
    }

    public static String FnASCIIHexToString(boolean check_alphanumeric,String data[]){
        String temp = "";

            for (int i =0 ; i < data.length;i++){
                if(check_alphanumeric){
                    int data_temp = FnStringHexToInteger(data[i]);
                    // With filtering on, only the ASCII digits and letters are kept:
                    // ["41","2D","62"] gives "Ab" filtered and "A-b" unfiltered.
                    if((data_temp>=0x30 && data_temp<=0x39)||(data_temp>=0x41&&data_temp<=0x5A)||(data_temp>=0x61&&data_temp<=0x7A)){
                        temp = temp + new Character((char) Integer.parseInt(data[i], 16)).toString();
                    }
                }else {
                    temp = temp + new Character((char) Integer.parseInt(data[i], 16)).toString();
                }
            }


        return  temp;
    }

    @SuppressLint("UseValueOf")
    public static  String[] FnStringUpsideDown(String data){
        // Pads to an even length, cuts into byte pairs and reverses their order: "12345" becomes
        // ["01","23","45"] and then ["45","23","01"].
        String temp[] = FnSplitTo2WordArray(2,FnStringAddZero(data));
        String tempReverse[] = new String[temp.length];
        for (int i=0; i<tempReverse.length;i++)
        {
            tempReverse[i] = temp[tempReverse.length-i-1];
        }
        return tempReverse;
    }

    public static String FnStringArrayToString( String[] data){
        String temp = "";
        if(data != null){
            for (int i = 0; i<data.length;i++){
                // Joining stops at the first null entry, so ["A", null, "B"] gives "A". A null
                // array gives an empty string.
                if(data[i] == null){
                    break;
                }
                temp += data[i];
            }
        }
        return  temp;
    }

    public static String FnHexToAscii(String hexStr) {
        int ii = 0;
        String result = "";
        for( int i=0 ; i< hexStr.length() -1 ;i+= 2)  {
            // ii always equals i here, so each step reads the pair at i. A "00" pair ends the
            // text, and an odd final digit is never read: "414200" gives "AB" and "4142430" gives
            // "ABC".
            String temp_result = hexStr.substring(i ,ii + 2);

            if (temp_result.equals("00")) break;

            result += (char)Integer.parseInt(hexStr.substring(i ,ii + 2),16);
            ii += 2;
        }
        return result;
    }

    public static boolean FnStringCheckArray(String data, String[] array_data){

        try{
            // Exact, case-sensitive match. A null array, or a null element met before a match,
            // throws inside the try, and the method returns false.
            for (int i = 0;i<array_data.length;i++){
                if (array_data[i].equals(data)){
                    return  true;
                }
            }
        }catch (Exception e){

        }
        return  false;
    }

    /**
     * Percent-encodes the UTF-8 bytes of chars above 127 and the listed delimiters; everything
     * else is copied. "a b/c" gives "a%20b%2Fc", "中" gives "%E4%B8%AD".
     */
    public static String encode(String s)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8))
        {
            // Masking gives the byte's unsigned value 0 to 255, so every byte of a multi-byte
            // UTF-8 character lands above 127 and is escaped.
            char ch = (char) (b & 0xFF);
            if (isUnsafe(ch))
            {
                sb.append('%');
                // The two nibbles become two uppercase hex digits: '/' (47) gives 2 and 15,
                // written "%2F".
                sb.append(toHex(ch / 16));
                sb.append(toHex(ch % 16));
            }
            else sb.append(ch);
        }
        return sb.toString();
    }

    private static char toHex(int ch)
    {
        // Maps 0 to 9 to '0' to '9' and 10 to 15 to 'A' to 'F'.
        return (char)(ch < 10 ? '0' + ch : 'A' + ch - 10);
    }

    private static boolean isUnsafe(char ch)
    {
        if (ch > 127 || ch < 0)
            return true;
        // '%' is in the list, so an existing escape such as "%41" is encoded again as "%2541".
        // Characters not listed, such as '!' or '"', are copied unchanged.
        return " %$&+,/:;=?@<>#%'".indexOf(ch) >= 0;
    }
}
