package poker.job.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
	public void aRatingWithAMissingFieldIsSkippedAndTheRestKept() throws Exception
	{
		RatingsResponse response = new RatingsResponse(new JSONObject("{\"RATINGS\":["
				+ "{\"userName\":\"One\",\"position\":1,\"statusPoints\":90,\"status\":7},"
				+ "{\"userName\":\"Two\",\"position\":2,\"status\":5},"
				+ "{\"userName\":\"Three\",\"position\":3,\"statusPoints\":70,\"status\":1}]}"));

		assertEquals(0, response.resultCode());
		assertEquals(2, response.getRatings().size());
		assertEquals("Three", response.getRatings().get(1).Nick);
	}

	@Test
	public void aTournamentWithAMissingFieldOrABadDateIsSkippedAndTheDateIsUtc() throws Exception
	{
		String sGood = "{\"id\":1,\"name\":\"Good\",\"pokerRoom\":\"R\",\"buyIn\":\"5\",\"spInfo\":\"S\",\"isAllowed\":true,\"number\":\"N\",\"inviteCode\":\"I\",\"scheduledWeek\":50,\"scheduledDate\":\"2026-12-17\",\"scheduledTime\":\"18:30\"}";
		TournamentResponse response = new TournamentResponse(new JSONObject("{\"TOURNAMENTS\":[" + sGood + ","
				+ sGood.replace("\"number\":\"N\",", "") + "," + sGood.replace("18:30", "late") + "]}"), mApp);

		assertEquals(1, response.getTournaments().size());
		assertEquals("2026-12-17", response.getTournaments().get(0).DateDay);
		assertEquals(Date.from(Instant.parse("2026-12-17T18:30:00Z")), response.getTournaments().get(0).Date);
	}

	@Test
	public void newsWithAMissingFieldIsSkipped() throws Exception
	{
		NewsResponse response = new NewsResponse(new JSONObject("{\"TOURNAMENTS\":["
				+ "{\"header\":\"H\",\"text\":\"T\",\"timestamp\":\"2026-12-15\"},"
				+ "{\"header\":\"No text\",\"timestamp\":\"2026-12-14\"}]}"), mApp);

		assertEquals(1, response.getNews().size());
		assertEquals("H", response.getNews().get(0).getTitle());
	}

	@Test
	public void anUnrankedProfilePositionReadsAsMinusOne() throws Exception
	{
		ProfileResponse response = new ProfileResponse(new JSONObject("{\"userName\":\"U\",\"status\":3,\"positionYear\":4,\"position\":null,\"positionWeek\":null}"));

		assertEquals(4, response.profile().RatingYear);
		assertEquals(-1, response.profile().RatingMonth);
		assertEquals(-1, response.profile().RatingWeek);
	}

	@Test
	public void httpErrorsBecomeResultCodes()
	{
		signIn();
		// 401: an unknown session.
		assertEquals(Server.RESULT_CASH_FINISH, new Server(mApp).getProfile("unknown").resultCode());
		// Any other status but 200.
		assertEquals(Server.RESULT_FAILURE, new Server(mApp).getRatingProfile(ProfileHelper.getToken(mApp), "Nobody").resultCode());
		// No server at all: -1 with the reason.
		pointAppAt("http://127.0.0.1:1/");
		Response unreachable = new Server(mApp).getProfile("any");
		assertEquals(Server.RESULT_EXCEPTION, unreachable.resultCode());
		assertFalse(unreachable.resultDescription().isEmpty());
	}
}
