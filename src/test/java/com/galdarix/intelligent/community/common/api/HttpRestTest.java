package com.galdarix.intelligent.community.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.galdarix.intelligent.community.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HttpRestTest {

    private final List<HttpParam> answered = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    private GetCommunityBuildingInfo.Response send(HttpParam param) {
        HttpRest.httpRequest(param, answered::add);
        Wait.until(() -> !answered.isEmpty());
        assertEquals(param, answered.get(0));
        return (GetCommunityBuildingInfo.Response) param.getResponse();
    }

    @Test
    public void repliesAreParsedIntoTheApiResponse() {
        GetCommunityBuildingInfo.Response response =
                send(new GetCommunityBuildingInfo("101", "一期", null, null, 1));
        assertEquals(0, response.getCode());
        assertEquals(List.of("1号楼", "2号楼"), response.getData());
    }

    @Test
    public void aRefusalReachesTheCallbackWithTheServersCodeAndMessage() {
        GetCommunityBuildingInfo.Response response =
                send(new GetCommunityBuildingInfo(null, null, null, null, 0));
        assertEquals(2, response.getCode());
        assertTrue(response.getMsg(), response.getMsg().contains("community_id"));
    }

    @Test
    public void aFailedRequestIsReportedAsCodeMinusOne() {
        GetCommunityBuildingInfo api = new GetCommunityBuildingInfo("101", null, null, null, 0);
        GetCommunityBuildingInfo.Response response = send(
                new HttpParam("location/noSuchPath.json", api.getRequest(), api.getResponse()));
        assertEquals(-1, response.getCode());
    }
}
