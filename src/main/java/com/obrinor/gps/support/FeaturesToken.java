/*
 * Gson TypeToken that supplies the Features type when parsing the stored feature JSON.
 */
package com.obrinor.gps.support;

import com.obrinor.gps.model.Features;
import com.google.gson.reflect.TypeToken;

final class FeaturesToken extends TypeToken<Features> {

}
