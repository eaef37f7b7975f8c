/*
 * Collects distinct Runnable objects in a HashSet so they can be run together, removed one by one
 * or cleared.
 */
package com.fp2.librarydomain.Utilites;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Runners
{
		private Set<Runnable> myRunnables=new HashSet<>();
		/**
		 * Returns the runnable so the caller can keep it for a later remove; adding an equal
		 * runnable twice throws NotUniqueException.
		 */
		public Runnable add(Runnable runnable) throws NotUniqueException {
			if(!myRunnables.add(runnable)) throw new NotUniqueException();
			return runnable;
		}
		public Collection<Runnable> getRunnables()
		{
			// Returns the live set, so changes through it affect run.
			return myRunnables;
		}
		public boolean remove(Runnable runnable)
		{
			return myRunnables.remove(runnable);
		}
		public void run()
		{
			// HashSet order is unspecified, so runnables run in no fixed order.
			for(Runnable runnable : myRunnables)runnable.run();
		}
		public void clear()
		{
			myRunnables.clear();
		}
		public static class NotUniqueException extends Exception {}
}
