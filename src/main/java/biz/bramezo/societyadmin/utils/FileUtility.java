/*
 * Reads a picked content Uri's display name and size, rejects files over 8 Mb, and turns the
 * content into an encoded string for upload while updating a name label and an image preview.
 * getFileAndBuildString is the entry point; it writes the fileName and base64String fields that
 * the getters return afterwards. Images are decoded, scaled and re-compressed to JPEG, while other
 * files are Base64-encoded from their bytes. The static withoutUrlEncoder flag, reset by every
 * constructor, decides whether the results are also URL-encoded.
 */
package biz.bramezo.societyadmin.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class FileUtility {
    private Context context;

    private TextView tvFileName;
    private ImageView iVuploaded;
    /**
     * Static, so one setting applies to all instances. When it is false, the Base64 text is
     * URL-encoded as UTF-8, which escapes '+', '/', '=' and line breaks.
     */
    public static boolean withoutUrlEncoder = false;
    private String fileName = "";
    private String base64String = "";

    private static final long KiB = 1024;
    private static final long MiB = KiB * KiB;
    /**
     * Allows at most two decimals; for example, 1,572,864 bytes over MiB gives '1.5'.
     */
    private static final DecimalFormat format = new DecimalFormat("#.##");

    public FileUtility(Context context, TextView tvFileName, ImageView iVuploaded) {
        this.context = context;
        this.tvFileName = tvFileName;
        this.iVuploaded = iVuploaded;
        withoutUrlEncoder = false;
    }

    /**
     * Compares strictly: 3,145,728 gives '3 Mb' and 2048 gives '2 Kb'. A length of 1024 or less
     * gives the bare number with no unit.
     */
    private String getFileSize(double length) {

        String size;

        if (length > MiB) {
            Log.v("mb", "Mb");
            size = format.format(length / MiB) + " Mb";

        } else if (length > KiB) {
            Log.v("kb", "kb");
            size = format.format(length / KiB) + " Kb";
        } else {
            size = format.format(length);
        }

        return size;

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void getFileAndBuildString(Uri uri){
        Cursor cursor = context.getContentResolver()
                .query(uri, null, null, null, null, null);

        try {
            // When the query yields no row, nothing is set and the fields keep their earlier
            // values.
            if (cursor != null && cursor.moveToFirst()) {

                String displayName = cursor.getString(
                        cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                Log.i("ContentValues", "Display Name: " + displayName);

                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                String size = null;
                if (!cursor.isNull(sizeIndex)) {
                    // Technically the column stores an int, but cursor.getString()
                    // will do the conversion automatically.
                    size = cursor.getString(sizeIndex);
                } else {
                    size = "Unknown";
                }
                Log.i("ContentValues", "Size: " + size);

                // Only a size over 1 MiB yields an 'Mb' string, so smaller files skip the limit,
                // and so does 'Unknown'.
                String mbSize = cursor.isNull(sizeIndex) ? size : getFileSize(Double.parseDouble(size));
                if (mbSize.contains("Mb")){
                    String[] sizeArray = mbSize.split(" ");
                    double fileSize = Double.parseDouble(sizeArray[0]);
                    Log.v("size",String.valueOf(fileSize));
                    // Strictly greater: 8.5 MiB formats as '8.5 Mb' and is rejected, while exactly
                    // 8 MiB gives '8 Mb' and is accepted. A rejection clears both fields, so the
                    // getters return empty strings.
                    if (fileSize > 8){
                        tvFileName.setVisibility(View.VISIBLE);
                        tvFileName.setText("File should be less than 8mb");
                        fileName = "";
                        base64String = "";
                        iVuploaded.setVisibility(View.GONE);
                    }else{
                        fileName = displayName;
                        base64String = convertFileToSting(context, fileName, uri, iVuploaded, tvFileName);
                        Log.v("base64",String.valueOf(base64String.length()));
                    }
                }else {
                    fileName = displayName;
                    base64String = convertFileToSting(context, fileName, uri, iVuploaded, tvFileName);
                    Log.v("base64",String.valueOf(base64String.length()));
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Compresses at JPEG quality 100 before encoding. Base64.DEFAULT inserts line breaks, which
     * the URL encoding then escapes as %0A.
     */
    private static String ConvertBitmapToString(Bitmap bitmap){
        String encodedImage = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
        try {
            if (withoutUrlEncoder)
                encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            else
                encodedImage = URLEncoder.encode(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT), "UTF-8");
            return encodedImage;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    /**
     * The fileName parameter shadows the field, so the field is cleared only through the
     * this-qualified write at the end.
     */
    private String convertFileToSting(Context context, String fileName, Uri targetUri, ImageView iVuploaded, TextView tvFileName){
        String encodedStr;
        String encodedStr1;

        // The suffix test is case-sensitive: '.jpg', '.png', or any name ending in 'jpeg' or 'gif'
        // takes the image branch. Other names, including 'A.JPG', are read as raw bytes.
        if (!(fileName.endsWith(".jpg")) && !(fileName.endsWith(".png")) && !(fileName.endsWith("jpeg")) && !(fileName.endsWith("gif"))) {
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(targetUri);
                byte[] buffer = new byte[8192];
                int bytesRead;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Encodes while reading in 8192-byte chunks; closing output64 flushes the final
                // Base64 group, so output is read only after that close.
                Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);

                try {
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        output64.write(buffer, 0, bytesRead);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    inputStream.close();
                }
                output64.close();

                encodedStr1 = output.toString();

                Log.v("encodedStr", encodedStr1);
                // The Base64 text from the stream is encoded to Base64 a second time, with
                // getBytes using the platform default charset.
                if (withoutUrlEncoder)
                    encodedStr = Base64.encodeToString(encodedStr1.getBytes(), Base64.DEFAULT);
                else
                    encodedStr = URLEncoder.encode(Base64.encodeToString(encodedStr1.getBytes(), Base64.DEFAULT), "UTF-8");

                Log.v("url", encodedStr);


                tvFileName.setText("File to upload: " + fileName);
                tvFileName.setVisibility(View.VISIBLE);

                iVuploaded.setVisibility(View.GONE);
                return encodedStr;
            } catch (IOException e) {
                e.printStackTrace();

            }

        } else {

            try {
                InputStream imageStream = context.getContentResolver().openInputStream(targetUri);
                Bitmap mBitmap;
                try {
                    mBitmap = BitmapFactory.decodeStream(imageStream);
                } finally {
                    if (imageStream != null)
                        imageStream.close();
                }
                if (mBitmap == null)
                    throw new IOException("Cannot decode image " + fileName);

                // Forces the image to 500 by 500 pixels regardless of aspect ratio, without
                // filtering.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, 500, 500, false);

                encodedStr = ConvertBitmapToString(scaledBitmap);

                Log.v("encodedStr", encodedStr);

                // The image branch shows the preview and hides the name label; the raw branch does
                // the opposite.
                iVuploaded.setImageURI(targetUri);
                iVuploaded.setVisibility(View.VISIBLE);
                tvFileName.setVisibility(View.GONE);

                return encodedStr;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This is reached only after a caught exception: the name is cleared and an empty string
        // returned, so no attachment is sent.
        this.fileName = "";
        return "";

    }

    public String getFileName() {
        return fileName;
    }

    public String getBase64String() {
        return base64String;
    }

}
