package poker.job.server;

/**
 * Интерфейс получения ответов от сервера
 */
public interface IServerListener {
	
	void receivedResponce(IResponse response);

}
