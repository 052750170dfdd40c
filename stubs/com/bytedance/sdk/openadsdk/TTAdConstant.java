// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), not to be had here: only the members the app calls.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int HORIZONTAL = 2;
    int VERTICAL = 1;

    enum RitScenes {
        HOME_OPEN_BONUS, HOME_SVIP_BONUS, HOME_GET_PROPS, HOME_TRY_PROPS, HOME_GET_BONUS, HOME_GIFT_BONUS,
        GAME_START_BONUS, GAME_REDUCE_WAITING, GAME_MORE_OPPORTUNITIES, GAME_FINISH_REWARDS, GAME_GIFT_BONUS, CUSTOMIZE_SCENES
    }
}
