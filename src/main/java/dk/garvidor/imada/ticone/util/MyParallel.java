package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.similarity.TimeSeriesNotCompatibleException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs an operation for each element of a collection on a pool of threads and waits for all of
 * them.
 */
public class MyParallel {

	public interface Operation<T> {
		void perform(T pParameter) throws TimeSeriesNotCompatibleException;
	}

	/**
	 * Returns when the operation has run for every element. If one fails, the others are cancelled
	 * and its exception is thrown.
	 */
	public <T> void For(Collection<T> parameters, final Operation<T> operation)
			throws InterruptedException, TimeSeriesNotCompatibleException {
		ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		try {
			List<Future<?>> futures = new ArrayList<>();
			for (final T parameter : parameters)
				futures.add(executor.submit(() -> {
					operation.perform(parameter);
					return null;
				}));
			for (Future<?> future : futures)
				future.get();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof TimeSeriesNotCompatibleException)
				throw (TimeSeriesNotCompatibleException) e.getCause();
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		} finally {
			executor.shutdownNow();
		}
	}
}
