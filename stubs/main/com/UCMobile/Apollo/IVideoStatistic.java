// Stand-in for the Apollo video player's statistics hook (com.UCMobile.Apollo.IVideoStatistic):
// the player hands its playback statistics to it.
package com.UCMobile.Apollo;

import java.util.HashMap;

public interface IVideoStatistic {

    boolean upload(HashMap<String, String> statistics);
}
