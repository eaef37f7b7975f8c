/*
 * Runs the Android runtime-permission flow for one permission string. A subclass supplies the
 * Activity and the grant check, and may override the many empty hooks that mark each stage. exe()
 * draws a fresh request code, calls Granted() when the permission is already held, and otherwise
 * requests it, first showing a rationale dialog when Android asks for one. The system's answer
 * arrives later, in the activity. It must be passed to Catch(), which matches the request code,
 * stores the outcome in the "permissions" preferences file, and calls the grant or rejection
 * hooks. The package name is static, shared by every instance, and is used to open the app's
 * settings screen.
 */
package com.fp2.librarydomain.Utilites;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.telvelix.myfreedompop.R;

import java.util.Random;

public abstract class ManagePermissions {
    /**
     * Replaced on each exe(), so Catch() ignores a result that belongs to an earlier request.
     */
    private int request_code_ask_permissions;
    private String myPermission;
    private Handler myHandler;
    /**
     * Static: setPackageName() affects every instance and must run before OpenAppInfo() builds its
     * settings URI.
     */
    static String ourPackageName;

    public ManagePermissions(String permission){
        myPermission = permission;
    }

    public static void setPackageName(String name ){
        ourPackageName = name;
    }

    public static String getPackageName(){
        return ourPackageName;
    }

    public String getPermissionName(){
        return (AndroidPermission.humanName(getActivity(), myPermission));
    }

    public void check(){
        // Reports the current grant state to onCheck() without requesting anything.
        onCheck(hasPermission());
    }

    public boolean hasPermission(){
        return (
                checkSelfPermission(myPermission) == PackageManager.PERMISSION_GRANTED
        );
    }

    Runnable myResponse = new Runnable(){
        @Override
        public void run() {
            onNoResponseCatcher();
        }
    };

    /*
    * getActivity().requestPermissions() is the
    *   Android 6.0 Marshmallow permissions call
    * */
    public void exe(){
        // A value from 0 to 999999, compared in Catch() to pick out this request's result.
        request_code_ask_permissions = new Random().nextInt(1000000);

        onExe();

        if (checkSelfPermission(myPermission) != PackageManager.PERMISSION_GRANTED) {
            onCurrentlyDenied();

            // When doRequest() is false the method returns here, so onExitExe() does not run on
            // this path.
            if(doRequest()){
                // Android returns true when the app should explain the request first, typically
                // after an earlier denial.
                if(getActivity().shouldShowRequestPermissionRationale(myPermission)) {
                    onDisplayingRationale();

                    // Passing true adds a neutral button that leads to the app info dialog.
                    showMessageOKCancel(RelationalExplaination(), true,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Positive sends the request, neutral opens app info, and any
                                    // other button (cancel) reports Denied() and then NoAccess().
                                    if(which == DialogInterface.BUTTON_POSITIVE){
                                        onAttemptingToRequest();

                                        getActivity().requestPermissions(
                                                new String[]{myPermission},
                                                request_code_ask_permissions
                                        );
                                    }else if(which == DialogInterface.BUTTON_NEUTRAL){
                                        OpenAppInfo();
                                    } else {
                                        Denied();
                                        NoAccess();
                                    }
                                }
                            }
                    );
                } else {
                    onAttemptingToRequest();

                    getActivity().requestPermissions(
                            new String[]{myPermission},
                            request_code_ask_permissions
                    );

                }
            } else {
                return;
            }
        } else {
            Granted();
        }

        // Runs as soon as the dialog or request has been started, before the user answers.
        onExitExe();

    }

    /**
     * Every dialog, request and preference call goes through this Activity, so it must be non-null
     * whenever those run.
     */
    public abstract Activity getActivity();

    public abstract int checkSelfPermission(String permission);

    public boolean doRequest(){
        return true;
    }

    /**
     * Meant to receive the activity's permission-result arguments unchanged. Android passes empty
     * arrays when a request is interrupted, and that case opens the app info dialog instead. Only
     * grants[0] is read, since exactly one permission is requested.
     */
    public void Catch(int requestCode, String perms[], int[] grants){
        if(requestCode == request_code_ask_permissions){
            if(perms.length == 0){
                OpenAppInfo();
            } else {
                if(grants[0] == PackageManager.PERMISSION_GRANTED){
                    setState(true);
                    Granted();
                } else {
                    setState(false);
                    Rejected();
                    NoAccess();
                }
            }
        }
    }

    /**
     * Returns the last outcome Catch() stored, not the live grant state; it is false when nothing
     * has been stored yet.
     */
    public boolean getState(){
        return getActivity().getSharedPreferences("permissions", Context.MODE_PRIVATE).getBoolean(myPermission, false);
    }

    public boolean setState(boolean b){
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("permissions", Context.MODE_PRIVATE).edit();
        editor.putBoolean(myPermission, b);
        // apply() writes in the background, so the method returns b before the write is on disk.
        editor.apply();

        return(b);
    }

    public void OpenAppInfo(){
        showMessageOKCancel(getActivity().getString(R.string.app_info_permissions, getPermissionName()), false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts; cancel simply closes the dialog.
                        switch(which){
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);

                                intent.setData(Uri.parse("package:" + getPackageName()));
                                getActivity().startActivity(intent);
                                break;
                        }
                    }
                }
        );
    }

    public String RelationalExplaination(){
        return(getActivity().getString(R.string.a_permission_is_needed));
    }

    /**
     * One listener serves every button and tells them apart by its which argument. Any exception
     * while building or showing the dialog is printed and swallowed, so no dialog appears.
     */
    public void showMessageOKCancel(String message, boolean accept, DialogInterface.OnClickListener listener) {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener);

            if(accept){
                builder.setNeutralButton(R.string.permissions_screen, listener);
            }

            builder.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onExe(){

    }

    public void onExitExe(){

    }

    public void onCurrentlyDenied(){

    }

    public void onDisplayingRationale(){

    }

    public void onAttemptingToRequest(){

    }

    public void onNoResponseCatcher(){

    }

    public void onAttemptFailed(){

    }

    public void Rejected(){

    }

    public void Denied(){

    }

    public void Granted(){

    }

    public void NoAccess(){

    }

    public String DeniedMessaged(){
        return "You cannot use the selected feature";
    }

    public void onCheck(boolean has){

    }
}
