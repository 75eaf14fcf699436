// Stand-in for the Meizu ad SDK's ad data (com.meizu.advertise.api.AdData, which the app names by
// its shrunk name com.meizu.advertise.b.a_2). The SDK and its ad service can't be had: the
// stand-in's ads are plain ones built from the request, see d_2.
package com.meizu.advertise.b;

public class a_2 {
    final String slotId;
    final String title;
    final String description;

    a_2(String slotId) {
        this.slotId = slotId;
        this.title = "Ad " + slotId;
        this.description = "A plain ad for slot " + slotId;
    }
}
