package tracking;

import com.library.ad.stats.FailReason;

/** Why a load failed, as the failure events (203) carry it. */
public class AdErrorCodes {
    public static final Integer INVALID_REQUEST = FailReason.REQUEST_ERROR;
    public static final Integer NETWORK_ERROR = FailReason.SERVER_ERROR;
    public static final Integer OTHER_ERROR = FailReason.OTHER_ERROR;

    private AdErrorCodes() {
    }
}
