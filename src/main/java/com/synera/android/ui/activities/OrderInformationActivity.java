package com.synera.android.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An order's details; so far only opened (with orderId, orderNumber and source, kept in its intent).
 */
public class OrderInformationActivity extends AppCompatActivity {
}
