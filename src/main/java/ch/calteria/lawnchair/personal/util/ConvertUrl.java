package ch.calteria.lawnchair.personal.util;

import com.renvitix.store.util.StringDecoder;

/**
 * Only forwards to StringDecoder, whose decode it shares.
 */
public class ConvertUrl extends StringDecoder {
}
