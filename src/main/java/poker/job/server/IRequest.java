package poker.job.server;

import org.json.JSONObject;

/**
 * Базовый класс для списка запросов
 */
public interface IRequest {

		String getUrlCommandParameters();
		
		IResponse Execute();
		
		IResponse MakeResponse(JSONObject data);
}
