/*
 * Gson TypeToken for Features, used when reading stored JSON to compare its versionCode.
 */
package com.obrinor.gps.support;

import com.obrinor.gps.model.Features;
import com.google.gson.reflect.TypeToken;

final class FeaturesVersionToken extends TypeToken<Features> {

}
