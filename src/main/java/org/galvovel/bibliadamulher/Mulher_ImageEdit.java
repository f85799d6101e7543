package org.galvovel.bibliadamulher;

import androidx.appcompat.app.AppCompatActivity;

/** Skeleton. */
public class Mulher_ImageEdit extends AppCompatActivity {
}
