package com.lorvizo.jushou;

import org.junit.Test;

public class AccountJobsTest extends JobTest {

    @Test
    public void firstStartLeadsToLoginRegister() {
        launch();
        assertShows("SubPageAct");
        assertShows("登录");
        assertShows("注册");
    }

    @Test
    public void storedLoginLeadsToMainTabs() throws Exception {
        launchAs(backend.user("13800000002", "李四", "110101199003071233"));
        assertShows("JuShouAct");
        assertShows("活动");
    }
}
