package com.dornerio.assistivetouch.easytouch;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written
public class FloatCustomActivity extends AppCompatActivity {
}
