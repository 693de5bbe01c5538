package com.zalnetro.utils;

import com.zalnetro.retrofit.NullSafeStringAdapter;

/**
 * GsonUtils' String adapter: a JSON null reads as "", as in the Retrofit converter.
 */
public class StringTypeAdapter extends NullSafeStringAdapter {
}
