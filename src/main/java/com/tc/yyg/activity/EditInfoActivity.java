/*
 * Single-field profile editor. The intent's type extra picks which user field is edited, setting
 * the title and either prefilling the current value or showing a hint. The confirm button shows a
 * loading dialog and calls request, which sends the field name and new value as an
 * updateUserProfile command through the shared Volley queue. On success the returned user replaces
 * the one held in Data and the screen closes.
 */
package com.tc.yyg.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tc.yyg.Application;
import com.tc.yyg.R;
import com.tc.yyg.model.User;
import com.tc.yyg.utils.Data;
import com.tc.yyg.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class EditInfoActivity extends CloudActivity{

    /**
     * These four values serve both as the accepted type extras and as the field names sent to the
     * server in the name parameter.
     */
    public static String USERNAME= "username";
    public static String EMAIL = "email";
    public static String PHONE = "phone";
    public static String ADDRESS = "shipaddress";

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        mContext = this;

        // Launches must supply extras with a type string: getExtras returns null when there are
        // none, and a null type makes the equals calls below throw.
        final String type = getIntent().getExtras().getString("type");

        ImageView mBack = (ImageView)findViewById(R.id.cai_action_image_left);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView mTitle = (TextView)findViewById(R.id.cai_actionbar_center_text);
        TextView mSureBtn = (TextView)findViewById(R.id.cai_actionbar_right_text);
        mSureBtn.setVisibility(View.VISIBLE);
        mSureBtn.setText(getString(R.string.confirm_button));

        final EditText edit = (EditText)findViewById(R.id.edit);
        // A type matching none of the four constants keeps the layout's default title and an empty
        // field, yet confirm still sends it.
        if(type.equals(EMAIL)){
            mTitle.setText(getString(R.string.edit_email));
            if(Data.getUser().email != null && Data.getUser().email.length() > 0){
                edit.setText(Data.getUser().email.trim());
                edit.setSelection(Data.getUser().email.trim().length());
            }else{
                edit.setHint(getString(R.string.empty_tip_email_prefix));
            }
        }else if(type.equals(USERNAME)){
            mTitle.setText(getString(R.string.edit_name));
            if(Data.getUser().getName() != null && Data.getUser().getName().length() > 0){
                edit.setText(Data.getUser().getName().trim());
                edit.setSelection(Data.getUser().getName().trim().length());
            }else{
                edit.setHint(getString(R.string.empty_tip_username_prefix));
            }
        }else if(type.equals(ADDRESS)){
            mTitle.setText(getString(R.string.edit_address));
            if(Data.getUser().address != null && Data.getUser().address.length() > 0){
                edit.setText(Data.getUser().address.trim());
                edit.setSelection(Data.getUser().address.trim().length());
            }else{
                edit.setHint(getString(R.string.empty_tip_address_prefix));
            }
        }else if(type.equals(PHONE)){
            mTitle.setText(getString(R.string.edit_phone_number));
            if(Data.getUser().getPhonenumber() != null && Data.getUser().getPhonenumber().length() > 0){
                edit.setText(Data.getUser().getPhonenumber().trim());
                edit.setSelection(Data.getUser().getPhonenumber().trim().length());
            }else{
                edit.setHint(getString(R.string.empty_tip_phone_prefix));
            }
        }

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opened here is dismissed by whichever of the two listeners in request
                // runs.
                showLoadingDialog();
                request(type,edit.getText().toString());
            }
        });
    }

    public void request(final String type, final String edit){
        ArrayList<String> sb = new ArrayList<>();
        JSONObject obj = new JSONObject();
        try{
            sb.add("userid=" + Data.getUser().getUserid());
            sb.add("token="+Data.getUser().getAcesstoken());
            sb.add("cmd=" + "updateUserProfile");
            sb.add("name=" + type);
            sb.add("value=" + edit);

        }catch(Exception e){
            e.printStackTrace();
        }
        final String url = Data.urlPrefix + "/v1" + Utils.joinParams(sb);
        JsonObjectRequest dataRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        // Dismissed first so the dialog closes whatever the outcome below.
                        dissmissLoadingDialog();
                        try{
                            int code = object.getInt("code");
                            // Code 0 must come with a user object; a User built from it replaces
                            // the cached one through Data.setUser before the screen closes, and a
                            // missing user key throws and ends in the toast below.
                            if(code == 0){
                                User user = new User(object.getJSONObject("user"));
                                Data.setUser(user);
                                finish();
                            }else{
                                Toast.makeText(mContext, getString(R.string.server_error),Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            // JSON parsing failures are shown to the user as the exception text,
                            // and the screen stays open.
                            Toast.makeText(mContext, e.toString().trim(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dissmissLoadingDialog();
                // Network errors also leave the screen open, so the user can press confirm again.
                Toast.makeText(mContext, error.toString().trim(), Toast.LENGTH_SHORT).show();
            }
        });
        Application.mRequesQueue.add(dataRequest);
    }
}
