/*
 * Marks an Answers event as the addToCart type; MILLION holds one million as a BigDecimal.
 */
package com.crashlytics.android.answers;

import java.math.BigDecimal;

public final class AddToCartEvent extends AnswersEvent<AddToCartEvent> {
    static final BigDecimal MILLION = BigDecimal.valueOf(1000000);

    @Override
    final String getEventType() {
        return "addToCart";
    }
}
