/*
 * Records each analytics event through an AnalyticsAgentLogger tied to the screen name, then
 * forwards the same call to every agent in a list, in insertion order. Each agent call sits in its
 * own try block, and an exception goes to RemoteException.handleStatic, so a failing agent does
 * not stop later agents or reach the caller. The logger call sits outside those try blocks, so
 * only agent calls are isolated. The constructor fills the list with one GoogleAnalyticsAgent, and
 * nothing else in the class changes it afterwards. The screen name is fixed at construction and
 * shared by the logger and that agent.
 */
package com.pellalix.budget.app.system.analytics;

import android.content.Context;

import com.pellalix.budget.businessservices.ex.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class SafeChainAnalyticsAgent implements AnalyticsAgent {
	
	/**
	 * Agents receive events in the order they were added; only the constructor adds to this list,
	 * so in the shown code it always holds exactly one agent.
	 */
	private final List<AnalyticsAgent> agents = new ArrayList<AnalyticsAgent>();
	private final String screenName;
	/**
	 * Sees every event before any agent does; because its call is not wrapped in a try, an
	 * exception from it would leave the method before any agent is called.
	 */
	private final AnalyticsAgentLogger logger;
	
	/**
	 * The same screenName goes to the logger and to the GoogleAnalyticsAgent, so both report
	 * events under one name.
	 */
	public SafeChainAnalyticsAgent(Context context, String screenName) {
		this.screenName = screenName;
		logger = new AnalyticsAgentLogger(screenName);
		
		agents.add(new GoogleAnalyticsAgent(context, screenName));
	}
	
	@Override
	public String getScreenName() {
		// Answered from the stored field; no agent in the list is asked.
		return screenName;
	}
	
	@Override
	public void sessionStarted(String viewTitle) {
		logger.sessionStarted(viewTitle);
		for (AnalyticsAgent agent : agents) {
			// The try is per agent rather than around the loop, so with agents A and B, an
			// exception from A is passed to RemoteException.handleStatic and B still gets the
			// event; the method then returns normally.
			try {
				agent.sessionStarted(viewTitle);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void screenAppeared() {
		logger.screenAppeared();
		for (AnalyticsAgent agent : agents) {
			try {
				agent.screenAppeared();
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void screenRetained() {
		logger.screenRetained();
		for (AnalyticsAgent agent : agents) {
			try {
				agent.screenRetained();
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void screenClosed() {
		logger.screenClosed();
		for (AnalyticsAgent agent : agents) {
			try {
				agent.screenClosed();
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void screenAppeared(String viewTitle) {
		logger.screenAppeared(viewTitle);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.screenAppeared(viewTitle);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void userLogin(boolean userLoggedIn) {
		logger.userLogin(userLoggedIn);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.userLogin(userLoggedIn);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void viewClicked(String viewTitle) {
		logger.viewClicked(viewTitle);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.viewClicked(viewTitle);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void nativeBackPressed() {
		logger.nativeBackPressed();
		for (AnalyticsAgent agent : agents) {
			try {
				agent.nativeBackPressed();
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void viewClicked(String viewTitle, String droplistOption) {
		logger.viewClicked(viewTitle, droplistOption);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.viewClicked(viewTitle, droplistOption);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void optionChanged(String viewTitle, String droplistOption) {
		logger.optionChanged(viewTitle, droplistOption);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.optionChanged(viewTitle, droplistOption);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void itemClicked(String listTitle, int itemIndex) {
		// The index is handed unchanged to the logger and every agent; any adjustment, such as
		// making it one-based, has to happen before this call.
		logger.itemClicked(listTitle, itemIndex);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.itemClicked(listTitle, itemIndex);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void itemClicked(String listTitle, int itemIndex, String itemTitle) {
		logger.itemClicked(listTitle, itemIndex, itemTitle);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.itemClicked(listTitle, itemIndex, itemTitle);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void itemClicked(String listTitle, String itemTitle) {
		logger.itemClicked(listTitle, itemTitle);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.itemClicked(listTitle, itemTitle);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void swipeToRefresh() {
		logger.swipeToRefresh();
		for (AnalyticsAgent agent : agents) {
			try {
				agent.swipeToRefresh();
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void mainMenuAction(String menuItemTitle) {
		logger.mainMenuAction(menuItemTitle);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.mainMenuAction(menuItemTitle);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void eventHappened(String category) {
		logger.eventHappened(category);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.eventHappened(category);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void eventHappened(String category, String description) {
		logger.eventHappened(category, description);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.eventHappened(category, description);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void textInputStarted(String fieldTitle) {
		logger.textInputStarted(fieldTitle);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.textInputStarted(fieldTitle);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void contextMenuClick(String actionTitle) {
		logger.contextMenuClick(actionTitle);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.contextMenuClick(actionTitle);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void contextMenuSwitch(String actionTitle, boolean removeCategory) {
		// The boolean flag is passed through as given; this class adds no meaning to it and does
		// not check it.
		logger.contextMenuSwitch(actionTitle, removeCategory);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.contextMenuSwitch(actionTitle, removeCategory);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void switchChecked(String viewTitle, boolean checked) {
		logger.switchChecked(viewTitle, checked);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.switchChecked(viewTitle, checked);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void dropdownSelected(String viewTitle, int position) {
		logger.dropdownSelected(viewTitle, position);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.dropdownSelected(viewTitle, position);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void dropdownSelected(String viewTitle, String option) {
		logger.dropdownSelected(viewTitle, option);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.dropdownSelected(viewTitle, option);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void viewStatus(String viewTitle, String status) {
		logger.viewStatus(viewTitle, status);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.viewStatus(viewTitle, status);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void progress(String viewTitle, boolean checked) {
		logger.progress(viewTitle, checked);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.progress(viewTitle, checked);
			} catch(Exception e) {
				RemoteException.handleStatic(e);
			}
		}
	}

	@Override
	public void notificationAction(String message, String actionTitle) {
		logger.notificationAction(message, actionTitle);
		for (AnalyticsAgent agent : agents) {
			try {
				agent.notificationAction(message, actionTitle);
			} catch(Exception e) {
				// Every event method above follows the same order, logger first and then each
				// agent guarded on its own, so a new interface method should copy that shape to
				// keep failures contained.
				RemoteException.handleStatic(e);
			}
		}
	}
}
