/*
 * Boots the application on a random port and checks over HTTP a page that renders a pagination
 * block before its body. One test reads page 2. It checks the first-page link, the current page
 * marker, the link to page 5, that nothing links past page 5, and where the body text sits. The
 * other test asks for a theme that does not exist and expects a 500 with no pagination markup.
 */
package com.melbebex.example;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class PageTagTest {

    @LocalServerPort
    int port;

    @Test
    public void rendersPaginationThenTheBody() throws Exception {
        Http http = new Http(port);
        String html = http.get("/pages?pageNo=2");
        assertEquals(200, http.status);
        assertThat(html, containsString("<a href=\"/pages?pageNo=1&amp;pageSize=10\">&laquo;</a>"));
        assertThat(html, containsString("<span class=\"current\">2</span>"));
        assertThat(html, containsString("<a href=\"/pages?pageNo=5&amp;pageSize=10\">5</a>"));
        assertThat(html, not(containsString("pageNo=6")));
        // Searching only from the first closing div onward proves the body text is written after
        // the pagination block, not before it.
        assertThat(html.substring(html.indexOf("</div>")), containsString("page 2 of 5"));
    }

    @Test
    public void missingThemeFailsThePage() throws Exception {
        Http http = new Http(port);
        String html = http.get("/pages?theme=missing");
        assertEquals(500, http.status);
        assertThat(html, not(containsString("pagination")));
    }
}
