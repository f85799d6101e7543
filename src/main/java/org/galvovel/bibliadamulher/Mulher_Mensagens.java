package org.galvovel.bibliadamulher;

import androidx.appcompat.app.AppCompatActivity;

/** Skeleton. */
public class Mulher_Mensagens extends AppCompatActivity {
}
