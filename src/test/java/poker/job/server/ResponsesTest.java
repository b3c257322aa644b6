package poker.job.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import poker.job.ClubTestCase;
import poker.job.client.ProfileHelper;

@RunWith(RobolectricTestRunner.class)
public class ResponsesTest extends ClubTestCase
{
	@Test
	public void aRatingWithAMissingFieldOrAnUnknownStatusIsSkippedAndTheRestKept() throws Exception
	{
		// Two lacks statusPoints and Four has status 9, which counts as unknown here; One and
		// Three remain in input order, so index 1 is Three.
		JSONObject json = new JSONObject("{\"RATINGS\":["
				+ "{\"userName\":\"One\",\"position\":1,\"statusPoints\":90,\"status\":7},"
				+ "{\"userName\":\"Two\",\"position\":2,\"status\":5},"
				+ "{\"userName\":\"Four\",\"position\":4,\"statusPoints\":60,\"status\":9},"
				+ "{\"userName\":\"Three\",\"position\":3,\"statusPoints\":70,\"status\":1}]}");
		RatingsResponse response = new RatingsResponse(json);

		// Result code 0 is expected although the JSON has no resultCode field and two entries were
		// dropped: skipping an entry is not a failure.
		assertEquals(0, response.resultCode());
		assertEquals(2, response.getRatings().size());
		assertEquals("Three", response.getRatings().get(1).Nick);
		// ReportResponse reads the same RATINGS array and keeps the same two entries.
		assertEquals(2, new ReportResponse(json).getRatings().size());
		// A profile keeps its other fields.
		assertEquals("U", new ProfileResponse(new JSONObject("{\"status\":9,\"userName\":\"U\"}")).profile().Nick);
	}

	@Test
	public void aTournamentWithAMissingFieldOrABadDateIsSkippedAndTheDateIsUtc() throws Exception
	{
		String sGood = "{\"id\":1,\"name\":\"Good\",\"pokerRoom\":\"R\",\"buyIn\":\"5\",\"spInfo\":\"S\",\"isAllowed\":true,\"number\":\"N\",\"inviteCode\":\"I\",\"scheduledWeek\":50,\"scheduledDate\":\"2026-12-17\",\"scheduledTime\":\"18:30\"}";
		// One ISO "scheduled" entry first: the entries after it are read all the same.
		String sIso = sGood.replace("\"scheduledDate\"", "\"scheduled\":\"2026-12-16T20:00:00\",\"scheduledDate\"");
		// Four entries: the ISO one, a good one, one without number and one whose time is "late";
		// the last two are dropped, leaving two.
		TournamentResponse response = new TournamentResponse(new JSONObject("{\"TOURNAMENTS\":[" + sIso + "," + sGood + ","
				+ sGood.replace("\"number\":\"N\",", "") + "," + sGood.replace("18:30", "late") + "]}"), mApp);

		assertEquals(2, response.getTournaments().size());
		// When scheduled is present it wins over scheduledDate and scheduledTime: 2026-12-16T20:00
		// rather than 2026-12-17 18:30.
		assertEquals("2026-12-16", response.getTournaments().get(0).DateDay);
		assertEquals(Date.from(Instant.parse("2026-12-16T20:00:00Z")), response.getTournaments().get(0).Date);
		assertEquals("2026-12-17", response.getTournaments().get(1).DateDay);
		// Without scheduled, date and time are joined and read as UTC: 2026-12-17 and 18:30 give
		// 2026-12-17T18:30:00Z whatever the default zone.
		assertEquals(Date.from(Instant.parse("2026-12-17T18:30:00Z")), response.getTournaments().get(1).Date);
	}

	@Test
	public void newsWithAMissingFieldIsSkipped() throws Exception
	{
		// News items sit under the TOURNAMENTS key as well; the second one, lacking text, is
		// dropped.
		NewsResponse response = new NewsResponse(new JSONObject("{\"TOURNAMENTS\":["
				+ "{\"header\":\"H\",\"text\":\"T\",\"timestamp\":\"2026-12-15\"},"
				+ "{\"header\":\"No text\",\"timestamp\":\"2026-12-14\"}]}"), mApp);

		assertEquals(1, response.getNews().size());
		assertEquals("H", response.getNews().get(0).getTitle());
	}

	@Test
	public void anUnrankedProfilePositionReadsAsMinusOne() throws Exception
	{
		// Null positions read as -1 rather than failing the whole profile; positionYear 4 is kept
		// as it is.
		ProfileResponse response = new ProfileResponse(new JSONObject("{\"userName\":\"U\",\"status\":3,\"positionYear\":4,\"position\":null,\"positionWeek\":null}"));

		assertEquals(4, response.profile().RatingYear);
		// position feeds RatingMonth and positionWeek feeds RatingWeek.
		assertEquals(-1, response.profile().RatingMonth);
		assertEquals(-1, response.profile().RatingWeek);
	}

	@Test
	public void theSessionCookieIsFoundAmongSeveral() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Set-Cookie", "lang=en; path=/");
			// The session cookie comes second, after an unrelated one, so login must pick it by
			// name rather than take the first Set-Cookie header.
			exchange.getResponseHeaders().add("Set-Cookie", "pj_0D12CB0EDA77=token7; path=/");
			byte[] body = "{\"resultCode\":0}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		pointAppAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		try
		{
			assertEquals("token7", new Server(mApp).login("Ace", "secret1").token());
		}
		finally
		{
			// Stopped in finally so a failed assert does not leave the port bound.
			server.stop(0);
		}
	}

	@Test
	public void httpErrorsBecomeResultCodes()
	{
		// Signing in gives a valid token for the second call, so that call's failure is not a
		// session one.
		signIn();
		// 401: an unknown session.
		assertEquals(Server.RESULT_SESSION_EXPIRED, new Server(mApp).getProfile("unknown").resultCode());
		// Any other status but 200.
		assertEquals(Server.RESULT_FAILURE, new Server(mApp).getRatingProfile(ProfileHelper.getToken(mApp), "Nobody").resultCode());
		// No server at all: -1 with the reason.
		pointAppAt("http://127.0.0.1:1/");
		// Nothing listens on local port 1, so the connection fails and the call returns
		// RESULT_EXCEPTION instead of throwing.
		Response unreachable = new Server(mApp).getProfile("any");
		assertEquals(Server.RESULT_EXCEPTION, unreachable.resultCode());
		assertFalse(unreachable.resultDescription().isEmpty());
	}
}
