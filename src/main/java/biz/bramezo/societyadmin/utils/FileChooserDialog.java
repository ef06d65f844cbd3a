/*
 * Lets the user pick a PDF, Word or image file, copies the picked content into the app cache and
 * hands a stream over that copy to a listener. The checked radio button sets fileType. The upload
 * click then launches a content picker whose request code records the type, after first asking for
 * storage permission on API 23 and above. onActivityResult passes the returned Uri to
 * saveAndGetStream, which fills the shared selectedFileName and fileInputStream fields. It then
 * dismisses the dialog and calls notifyFileSelectedListener, which reads those two fields, so a
 * listener must be set before the result arrives.
 */
package biz.bramezo.societyadmin.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import biz.bramezo.societyadmin.R;
import biz.bramezo.societyadmin.listener.FileSelectedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class FileChooserDialog extends DialogFragment implements View.OnClickListener{
    // UI variables
    private ImageView imgPreview;
    private TextView tvError;
    private Button btnCancel;
    private Button btnUpload;
    private RadioGroup grpFileType;
    /**
     * Receives the cached stream and name after a pick; while it is null, results are dropped.
     */
    private FileSelectedListener fileSelectedListener;

    private String TAG = "FileChoosesDialog";
    /**
     * fileType starts as NONE and stays there until a radio button is checked; while it is NONE,
     * upload only shows an error.
     */
    enum FileType{PDF,DOC,IMAGE,NONE}
    private FileType fileType = FileType.NONE;

    /**
     * Set by getFileName from the Uri path and passed to the listener with fileInputStream; both
     * keep their last values between picks.
     */
    private String selectedFileName;
    private FileInputStream fileInputStream;
    /**
     * Each picker method uses its own code, and onActivityResult maps the code back to the cache
     * file extension.
     */
    private final int PDF_FILE_REQUEST = 0, DOC_FILE_REQUEST = 1, IMAGE_FILE_REQUEST = 2;

    private View mView;
    private boolean isKitKat=false;
    /**
     * Used only by selectFile; onActivityResult has no branch for 10, so such a result only
     * dismisses and notifies.
     */
    protected int REQUEST_CODE_FILE = 10;
    public FileChooserDialog() {
    }

    /**
     * Used by newInstance; a dialog built through the public no-argument constructor has no
     * preview view.
     */
    private FileChooserDialog(ImageView imgPreview) {
        this.imgPreview = imgPreview;
    }


    public static FileChooserDialog newInstance(ImageView imgPreview) {
        return new FileChooserDialog(imgPreview);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in mView because the child views are looked up in onActivityCreated, after this
        // returns.
        mView = inflater.inflate(R.layout.dialog_file_chooser, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvError = (TextView) mView.findViewById(R.id.tv_fileChooser_error);
        btnCancel = (Button)mView.findViewById(R.id.btn_fileChooser_cancel);
        btnCancel.setOnClickListener(this);
        btnUpload = (Button)mView.findViewById(R.id.btn_fileChooser_upload);
        btnUpload.setOnClickListener(this);
        grpFileType = (RadioGroup)mView.findViewById(R.id.rgrp_fileChooser_fileType);
        // Maps the checked button id to fileType; any other id resets it to NONE.
        grpFileType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbtn_fileChooser_pdf:
                        fileType = FileType.PDF;
                        break;
                    case R.id.rbtn_fileChooser_doc:
                        fileType = FileType.DOC;
                        break;
                    case R.id.rbtn_fileChooser_image:
                        fileType = FileType.IMAGE;
                        break;
                    default:
                        fileType = FileType.NONE;
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.btn_fileChooser_upload:

                // On API 23 and above without the permission, this click only asks for it. The
                // picker opens later from onRequestPermissionsResult, which repeats this click so
                // the picker for the checked type is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Checked on every click; requestPermissions on the fragment routes the answer
                    // to onRequestPermissionsResult below.
                    PackageManager pm = getContext().getPackageManager();
                    int hasPerm = pm.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            getContext().getPackageName());
                    if (hasPerm != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    } else {
                        if (fileType.equals(FileType.PDF))
                            selectPdfFile();
                        else if (fileType.equals(FileType.DOC))
                            selectDocFile();
                        else if (fileType.equals(FileType.IMAGE))
                            selectImageFile();
                        else
                            tvError.setText("Please select file type.");
                    }
                } else {
                    if (fileType.equals(FileType.PDF))
                        selectPdfFile();
                    else if (fileType.equals(FileType.DOC))
                        selectDocFile();
                    else if (fileType.equals(FileType.IMAGE))
                        selectImageFile();
                    else
                        tvError.setText("Please select file type.");
                }
                break;
            // Cancel closes the dialog without notifying the listener.
            case R.id.btn_fileChooser_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.v("inReqPer", "Requespermethod");
        switch (requestCode) {
            // 100 is the code passed to requestPermissions from onClick.
            case 100:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Replays the upload click now that the permission is held, so the picker for
                    // the still checked type opens.
                    onClick(btnUpload);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The toast appears only when the system will no longer prompt, such as
                        // after the user chose not to be asked again; a plain denial just leaves
                        // the dialog open.
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            Toast.makeText(getContext(), "Go to Settings and Grant the permission to use download.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }

    }

    protected void selectFile() {
        String[] mimeTypes =
                {"application/msword",
                 "image/*",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                        "application/vnd.ms-powerpoint",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
                        "text/plain",
                        "application/pdf",
                        "application/zip"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isKitKat=true;
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            String mimeTypesStr = "";
            isKitKat=false;
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE_FILE);
    }

    /**
     * Unlike the other two pickers, this one launches without a chooser; if no app handles the
     * type, the dialog is dismissed and a toast is shown.
     */
    public void selectDocFile(){
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/msword"); // intent type to filter application based on your requirement
            startActivityForResult(intent, DOC_FILE_REQUEST);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
            dismiss();
            Toast.makeText(getActivity(), "No File (Manager/Explorer) found in your device", Toast.LENGTH_SHORT).show();
        }
    }

    public void selectPdfFile(){
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf"); // intent type to filter application based on your requirement
            startActivityForResult(Intent.createChooser(intent,"select Pdf file from"), PDF_FILE_REQUEST);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
            dismiss();
            Toast.makeText(getActivity(), "No File (Manager/Explorer) found in your device", Toast.LENGTH_SHORT).show();
        }
    }

    public void selectImageFile(){
        try {
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(galleryIntent, "Select an image"), IMAGE_FILE_REQUEST);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
            dismiss();
            Toast.makeText(getActivity(), "No File (Manager/Explorer) found in your device", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Each known code copies the content; a null Intent, as when the picker is cancelled,
            // is only logged.
            if (requestCode == PDF_FILE_REQUEST) {
                if (data != null) {
                    try {
                        saveAndGetStream(data.getData(), PDF_FILE_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "onActivityResult: null data receieved");
                }
            } else if (requestCode == DOC_FILE_REQUEST){
                if (data != null){
                    try{
                        saveAndGetStream(data.getData(), DOC_FILE_REQUEST);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Log.e(TAG, "onActivityResult: null data receieved");
                }
            } else if (requestCode == IMAGE_FILE_REQUEST) {
                if (data != null) {
                    try {
                        saveAndGetStream(data.getData(), IMAGE_FILE_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "onActivityResult: null data receieved");
                }
            }
            // Runs for every result, cancelled ones included. The listener may therefore get a
            // null stream, or the stream and name from an earlier pick.
            dismiss();
            notifyFileSelectedListener();
    }

    /**
     * Keeps the text after the last ':'. For example, '/document/primary:Download/a.pdf' gives
     * 'Download/a.pdf', and a path with no ':' is returned whole.
     */
    public String getFileName(String filePath){
        String[] fileSegment = filePath.split(":");
        selectedFileName =  fileSegment[fileSegment.length - 1];
        return selectedFileName;

    }

    /**
     * Reads the DATA column of the first row for the Uri, loading synchronously on the calling
     * thread; a null cursor gives null.
     */
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        if(cursor != null){
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    public FileInputStream saveAndGetStream(Uri uri, int request) {
        String fileName = "";
        // Each type has a fixed name, so a pick overwrites the previous copy of the same type; an
        // unknown code leaves the name empty.
        switch (request){
            case PDF_FILE_REQUEST:
                fileName = "TEMP_FILE.pdf";
                break;
            case DOC_FILE_REQUEST:
                fileName = "TEMP_FILE.doc";
                break;
            case IMAGE_FILE_REQUEST:
                fileName = "TEMP_FILE.jpg";
        }
        try {
            InputStream inputStream;

            String path = uri.getPath();
            getFileName(path);

            // The preview is set for every type, PDF and DOC included, and it is set before the
            // content is opened. A dialog made without a preview, or restored by the system,
            // has none.
            if (imgPreview != null) {
                imgPreview.setImageURI(uri);
                imgPreview.setVisibility(View.VISIBLE);
            }

            // open the selected content
            inputStream = getActivity().getContentResolver().openInputStream(uri);
            // Returning here does not touch fileInputStream, so the stream from an earlier pick
            // stays in the field.
            if (inputStream == null)
                return null;

            // location & names which u want to store the file in ur app dir
            File tempFile = new File(getActivity().getCacheDir(), fileName);
            // Create a stream which copy the file content to the new created file
            FileOutputStream outStream = new FileOutputStream(tempFile);
            // IOUtils.copy moves every byte from the picked content into the cache file before
            // that file is reopened for reading.
            IOUtils.copy(inputStream, outStream);
            outStream.close();
            inputStream.close();
            // get final file
            fileInputStream = new FileInputStream(new File(getActivity().getCacheDir()+"/"+fileName));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or copying clears the field, so the listener gets null.
            fileInputStream = null;
        }
        return fileInputStream;
    }

    /**
     * Does the same DATA lookup as getRealPathFromURI_API11to18, but queries the activity's
     * ContentResolver directly.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String imagePath = cursor.getString(column_index);
            cursor.close();
            return imagePath;
        }
        return null;
    }

    public void setFileSelectedListener(FileSelectedListener fileSelectedListener) {
        this.fileSelectedListener = fileSelectedListener;
    }

    public void removeFileSelectedListener() {
        this.fileSelectedListener = null;
    }

    /**
     * Passes whatever the two fields hold at call time; onActivityResult calls this after
     * saveAndGetStream has set them.
     */
    public void notifyFileSelectedListener() {
        if (this.fileSelectedListener != null) {
            this.fileSelectedListener.onFileSelected(fileInputStream,selectedFileName);
        }
    }
}
