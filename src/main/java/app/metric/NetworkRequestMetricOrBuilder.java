/*
 * Declares read accessors in protobuf's OrBuilder style for a network request metric, f_2 and i_2
 * values and three boolean flags.
 */
package app.metric;

import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.f_2;
import com.google.firebase.perf.v1.i_2;
import com.google.protobuf.MessageLiteOrBuilder;

public interface NetworkRequestMetricOrBuilder
        extends MessageLiteOrBuilder {

    boolean hasFlag();

    NetworkRequestMetric getNetworkRequestMetric();

    f_2 getGaugeMetric();

    boolean isComplete();

    i_2 getClientStats();

    boolean isSampled();
}
