/*
 * Shows the face details screen by inflating its layout on the gesture-back base activity.
 */
package com.jalviro.app.activity;

import android.os.Bundle;

import com.jalviro.app.R;

public class FaceDetailsActivity extends GestureBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_details);


    }
}
