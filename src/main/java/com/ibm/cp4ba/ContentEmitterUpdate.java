/*
 * Enables a named event subscription in a content engine object store. The constructor builds the
 * web service URL, isConnected authenticates and fetches the domain into p8Domain, setObjectStore
 * reads that field to fetch the object store into objStore, and setSubscriptionEnabled looks the
 * subscription up by display name and saves the new enabled flag. The steps must run in that
 * order, because each one uses the field the step before it sets; main runs them with fixed
 * values.
 */
package com.ibm.cp4ba;

import com.fentanix.api.collection.SubscriptionSet;
import com.fentanix.api.constants.RefreshMode;
import com.fentanix.api.core.Connection;
import com.fentanix.api.core.Domain;
import com.fentanix.api.core.Factory;
import com.fentanix.api.core.ObjectStore;
import com.fentanix.api.events.Subscription;
import com.fentanix.api.util.UserContext;

import java.util.Iterator;

import javax.security.auth.Subject;

public class ContentEmitterUpdate {

	Connection connection; 
	UserContext uc;
	String cpeServerUrl;
	String cpePort;
	String userName; 
	String password; 
	String cpeConnectionString;
	String namespace;
	Domain p8Domain;
	ObjectStore objStore;

	public ContentEmitterUpdate(String cpeServerUrl, String cpePort, String userName, String password) {

		this.cpeServerUrl=cpeServerUrl;
		this.cpePort=cpePort;
		this.userName=userName;
		this.password=password;

		// The port string is appended verbatim after the colon, so it may carry a path: the
		// "443/cpe" used in main puts "/cpe" ahead of the fixed service path.
		StringBuilder sb = new StringBuilder();
		sb.append("https://");
		sb.append(this.cpeServerUrl);
		sb.append(":");
		sb.append(this.cpePort);
		sb.append("/wsi/FNCEWS40MTOM/");
		this.cpeConnectionString= sb.toString();
	}

	/**
	 * Returns the first subscription whose display name matches, ignoring case, or null when the
	 * store has no Subscriptions property loaded, the set is null or nothing matches.
	 */
	public static Subscription getSubscription(ObjectStore obj, String name) {

		Subscription sub=null;
		if (obj.getProperties().isPropertyPresent("Subscriptions")) {
			SubscriptionSet subscriptions = obj.get_Subscriptions();
			if (subscriptions != null) {
				for (Iterator iter = subscriptions.iterator(); iter.hasNext(); ) {
					Subscription subTemp = (Subscription)iter.next();
					String displayNameArray[] = { "DisplayName" };
					subTemp.fetchProperties(displayNameArray);
					String subName = subTemp.get_DisplayName();
					if (subName.equalsIgnoreCase(name)) {
						sub=subTemp;
						System.out.println(subName);
						break;
					}
				}
			}
		}
		return sub;

	}
	
	/**
	 * Returns the subscription after setting its flag and saving it with refresh, or null with
	 * nothing saved when getSubscription finds no match.
	 */
	public static Subscription setSubscriptionEnabled(ObjectStore obj, String subscriptionName, boolean isEnabled) {
	    Subscription sub = getSubscription(obj, subscriptionName);
	    if (sub != null) {
	      sub.set_IsEnabled(isEnabled);
	      sub.save(RefreshMode.REFRESH);
	    } 
	    return sub;
	}

	/**
	 * Pushes a subject for the stored user onto the thread's user context before fetching the
	 * domain, so the later fetches run as that user. Any exception is printed and yields false,
	 * and p8Domain keeps its previous value.
	 */
	protected boolean isConnected(String domain) {

		boolean isConnected=false;

			try {
			uc = UserContext.get();
			connection =  Factory.Connection.getConnection(this.cpeConnectionString);
			Subject sub = UserContext.createSubject(connection, this.userName, this.password, null);
			uc.pushSubject(sub);

			if(domain==null) {
				p8Domain = Factory.Domain.fetchInstance(connection, null, null);
			}else {
				p8Domain = Factory.Domain.fetchInstance(connection, domain, null);
			}
			isConnected=true;
		} catch (Exception e) {
			System.out.println("FAILED: To establish connection.");
			e.printStackTrace();
		}
		return isConnected;
	}
	
	
	protected boolean setObjectStore(String objStore)
	{
	  boolean setObject=false;
	  
	  try{
	    this.objStore = Factory.ObjectStore.fetchInstance(p8Domain, objStore, null);
	    setObject=true;
	  }catch(Exception e)
	  {
	    System.out.println("FAILED: to get object store ");
	    e.printStackTrace();
	  }  
	  return setObject;
	}

	public static void main(String[] args) {
	  
		ContentEmitterUpdate emitterUpdate = null;
		String emitterSubName="ContentEventEmitterSubscription";
		String objStoreName="OS01";
		String cpeUser="CEAdmin";
        String cpePass="<password>";
        String cpeUrl="cpe-host.example";
        String cpePort="443/cpe";
		
		emitterUpdate = new ContentEmitterUpdate(cpeUrl, cpePort, cpeUser, cpePass);
		if(emitterUpdate.isConnected("P8DOMAIN"))
		{  
		  System.out.println("Connected");
		  if(emitterUpdate.setObjectStore(objStoreName))
		  {
		    System.out.println("Found Object Store:: "+objStoreName);
		    setSubscriptionEnabled(emitterUpdate.objStore, emitterSubName, true);
		  }
		}
	}

	
}
