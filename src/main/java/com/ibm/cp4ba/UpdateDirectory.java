/*
 * Command-line tool that finds the SCIM directory configurations of a content engine domain and
 * either reports them or rewrites their host, authentication URL and context path around an
 * identity service upgrade. main picks an Option from args[0] and builds an instance. It calls
 * isConnected to authenticate and fetch the domain into p8Domain, then setScimConfiguration to
 * collect that domain's SCIM entries into scimDirList. The option must be set before
 * updateDirectoryScim with arguments runs, because that method reads it to decide whether to
 * change the context path. Connection and lookup failures are printed and show up as a false
 * return or a null list.
 */
package com.ibm.cp4ba;

import com.fentanix.api.admin.CmDirectoryConfigurationSCIM;
import com.fentanix.api.admin.DirectoryConfiguration;
import com.fentanix.api.constants.RefreshMode;
import com.fentanix.api.core.Connection;
import com.fentanix.api.core.Domain;
import com.fentanix.api.core.Factory;
import com.fentanix.api.util.UserContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.Subject;

public class UpdateDirectory {

  String cpeServerUrl;
  String cpePort;
  String userName; 
  String password; 
  String cpeConnectionString;
  /**
   * Default old host; PREUPGRADE passes it as both the old host and the old authentication URL
   * fragment to match.
   */
  String oldDirectoryServerHost="icp-management-ingress";
  String iamIdmanagementServerName="platform-identity-management";
  String directoryServerPort="443";
  String iamIdproviderServerName="platform-identity-provider";
  String iamIdproviderServerPort="4300";
  String iamAuthUrlToken="/v1/auth/token";
  String iamOldAuthUrlToken = "/idprovider/v1/auth/token";
  String iamAuthUrl;
  String iamScimInfoContextPath = "identity/api/v1/scim/";
  String iamOldScimInfoContextPath = "idmgmt/identity/api/v1/scim/";
  String namespace;
  String service="svc";
  Option option=null;
  Domain p8Domain;
  /**
   * Starts empty; setScimConfiguration appends to it and sets it to null on failure.
   */
  List<CmDirectoryConfigurationSCIM> scimDirList=new ArrayList<CmDirectoryConfigurationSCIM>();
  Connection connection;
  UserContext uc;


  public UpdateDirectory(String cpeServerUrl, String cpePort, String userName, String password, String namespace) {

    this.cpeServerUrl=cpeServerUrl;
    this.cpePort=cpePort;
    this.userName=userName;
    this.password=password;
    this.namespace=namespace;
    StringBuilder sb = new StringBuilder();
    sb.append("https://");
    sb.append(this.cpeServerUrl);
    sb.append(":");
    sb.append(this.cpePort);
    sb.append("/wsi/FNCEWS40MTOM/");
    this.cpeConnectionString= sb.toString();
    // For namespace "ns" this yields host platform-identity-provider.ns.svc, port 4300 and path
    // /v1/auth/token.
    iamAuthUrl = "https://"+iamIdproviderServerName+"."+this.namespace+"."+service+":"+iamIdproviderServerPort+iamAuthUrlToken;
  }

  public UpdateDirectory(String cpeServerUrl, String cpePort, String userName, String password, String oldDirectoryServerHost, String namespace) {

    this.cpeServerUrl=cpeServerUrl;
    this.cpePort=cpePort;
    this.userName=userName;
    this.password=password;
    this.namespace=namespace;
    StringBuilder sb = new StringBuilder();
    sb.append("https://");
    sb.append(this.cpeServerUrl);
    sb.append(":");
    sb.append(this.cpePort);
    sb.append("/wsi/FNCEWS40MTOM/");
    this.cpeConnectionString= sb.toString();

    this.oldDirectoryServerHost = oldDirectoryServerHost;
    iamAuthUrl = "https://"+iamIdproviderServerName+"."+this.namespace+"."+service+":"+iamIdproviderServerPort+iamAuthUrlToken;
  }

  /**
   * Overrides every host, port and token default. newDirectoryServerHost goes into
   * iamIdmanagementServerName, and iamAuthUrl is built only after the overridden values are
   * assigned.
   */
  public UpdateDirectory(String cpeServerUrl, String cpePort, String userName, String password, String oldDirectoryServerHost, String newDirectoryServerHost, String directoryServerPort, String iamIdproviderServerName, String iamIdproviderServerPort, String iamAuthUrlToken, String namespace) {

    this.cpeServerUrl=cpeServerUrl;
    this.cpePort=cpePort;
    this.userName=userName;
    this.password=password;
    StringBuilder sb = new StringBuilder();
    sb.append("https://");
    sb.append(this.cpeServerUrl);
    sb.append(":");
    sb.append(this.cpePort);
    sb.append("/wsi/FNCEWS40MTOM/");
    this.cpeConnectionString= sb.toString();
    this.oldDirectoryServerHost = oldDirectoryServerHost;
    this.iamIdmanagementServerName = newDirectoryServerHost;
    this.directoryServerPort = directoryServerPort;
    this.iamIdproviderServerName = iamIdproviderServerName;
    this.iamIdproviderServerPort = iamIdproviderServerPort;
    this.iamAuthUrlToken = iamAuthUrlToken;
    this.namespace=namespace;
    iamAuthUrl = "https://"+this.iamIdproviderServerName+"."+this.namespace+"."+this.service+":"+this.iamIdproviderServerPort+this.iamAuthUrlToken;
  }

  /**
   * Pushes a subject built from the stored credentials onto the thread's user context before
   * fetching the domain into p8Domain, which the directory methods then read. Any exception is
   * printed and returns false.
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


  protected boolean updateDirectoryScim(List<CmDirectoryConfigurationSCIM> scimDirs, String oldHost, String oldAuthUrl, String newHost, String newAuthUrl, String scimInfoContextPath, String authUrlToken) {
    boolean isSuccess=false;

    try{
      for(CmDirectoryConfigurationSCIM scim : scimDirs) {

        if(scim.get_DirectoryServerHost().toLowerCase().contains(oldHost.toLowerCase()) || ! scim.get_DirectoryServerHost().toLowerCase().contains(newHost.toLowerCase())) {
          scim.set_DirectoryServerHost(newHost);
        }

        if(scim.get_SCIMAuthenticationURL().toLowerCase().contains(oldAuthUrl.toLowerCase())|| ! scim.get_SCIMAuthenticationURL().toLowerCase().contains(newAuthUrl.toLowerCase())) {
          scim.set_SCIMAuthenticationURL("https://"+newAuthUrl+authUrlToken);
        }
        // Only POSTUPGRADE writes the context path; PREUPGRADE passes null here and leaves the
        // path untouched. getOption must be non-null by this point.
        if(getOption().toString().equalsIgnoreCase("POSTUPGRADE")) {
          scim.set_SCIMContextPath(scimInfoContextPath);
        }

        p8Domain.save(RefreshMode.REFRESH);

      }

      isSuccess=true;
    }catch(Exception e) {
      System.out.println("FAILED: To update scim directory");
      e.printStackTrace();

    }
    return isSuccess;
  }

  /**
   * Prints the symbolic name, host, type and port of every directory configuration in p8Domain,
   * plus the host, authentication URL and context path of SCIM entries. It changes nothing and
   * returns false only when an exception is thrown.
   */
  protected boolean updateDirectoryScim() {
    boolean isSuccess=false;
    Iterator dirConfigs=null;
    CmDirectoryConfigurationSCIM scimDir=null;
    try{
      dirConfigs = p8Domain.get_DirectoryConfigurations().iterator();
      while(dirConfigs!=null && dirConfigs.hasNext()) {
        DirectoryConfiguration dir = (DirectoryConfiguration)dirConfigs.next();
        System.out.println(dir.get_SymbolicName());
        System.out.println(dir.get_DirectoryServerHost());
        System.out.println(dir.get_DirectoryServerType());
        System.out.println(dir.get_DirectoryServerPort());
        if(dir instanceof CmDirectoryConfigurationSCIM ) {
          scimDir = (CmDirectoryConfigurationSCIM)dir;
          System.out.println(scimDir.get_DirectoryServerHost());
          System.out.println(scimDir.get_SCIMAuthenticationURL());
          System.out.println(scimDir.get_SCIMContextPath());
        }
      }
      isSuccess=true;
    }catch(Exception e) {
      System.out.println("FAILED: To update scim directory");
      e.printStackTrace();
      isSuccess=false;

    }
    return isSuccess;
  }

  protected List<CmDirectoryConfigurationSCIM> getScimConfiguration(){
    return scimDirList;
  }


  /**
   * Keeps only the SCIM configurations of p8Domain, which isConnected must have fetched. Entries
   * are appended to the existing list rather than replacing it. On any exception the list becomes
   * null, which callers test before calling size.
   */
  protected void setScimConfiguration() {

    Iterator dirConfigs=null;
    try {
      dirConfigs = p8Domain.get_DirectoryConfigurations().iterator();

      while(dirConfigs!=null && dirConfigs.hasNext()) {
        DirectoryConfiguration dir = (DirectoryConfiguration)dirConfigs.next();
        if(dir instanceof CmDirectoryConfigurationSCIM ) {
          scimDirList.add((CmDirectoryConfigurationSCIM)dir);
        }
      }

    } catch (Exception e) {
      scimDirList=null;
      System.out.println("FAILED: Failed to get directory configuration.");
      e.printStackTrace();
    }
  }

  /**
   * The argument is upper-cased here, as everywhere else the option name is read.
   */
  protected static boolean isValidOption(String opt) {
    boolean isValidOption=true;
    try {
      // Any exception, such as valueOf rejecting a name with no matching constant, makes the
      // result false.
      Option.valueOf(opt.toUpperCase());
    } catch (Exception e) {
      isValidOption=false;
      System.out.println("FAILED: Not a valid option "+opt);
      System.out.println("Valid options: "+Option.SCIMENABLED+", "+Option.POSTUPGRADE+", "+Option.PREUPGRADE);
    }
    return isValidOption;

  }

  protected void setOption(Option opt) {
    this.option = opt;
  }

  protected Option getOption() {
    return this.option;
  }



  public static void main(String[] args) {

    UpdateDirectory updateDirectory=null;

    // Argument order is option, engine host, port, user, password and namespace, then two optional
    // values whose meaning depends on the option.
    if (args.length>0) {

      // Eight arguments are accepted for any option; six for any but PREUPGRADE, so that
      // isValidOption reports an unknown name.
      if ((args.length==8) || (args.length==6 && !Option.PREUPGRADE.name().equalsIgnoreCase(args[0])) ) {

        if(isValidOption(args[0])) {

          Option opt =Option.valueOf(args[0].toUpperCase());

          switch (opt) {
          case SCIMENABLED:
            updateDirectory = new UpdateDirectory(args[1], args[2], args[3], args[4], args[5]);
            updateDirectory.setOption(opt);
            if(updateDirectory.isConnected(null)) {

              updateDirectory.setScimConfiguration();
              // TRUE is printed only when at least one SCIM configuration was collected; a null
              // list from a failed lookup prints FALSE.
              if(updateDirectory.getScimConfiguration()!=null && updateDirectory.getScimConfiguration().size()>0) {
                System.out.println("TRUE : The p8domain is configured with a scim directory");
              }else {
                System.out.println("FALSE : The p8domain is not configured with a scim directory");
              }
            }
            break;

          case POSTUPGRADE:

            updateDirectory = new UpdateDirectory(args[1], args[2], args[3], args[4], args[5]);

            String oldHost="";
            String oldAuthUrl="";
            updateDirectory.setOption(opt);

            if(updateDirectory.isConnected(null)) {

              updateDirectory.setScimConfiguration();
              if(updateDirectory.getScimConfiguration()!=null && updateDirectory.getScimConfiguration().size()>0) {
                // With six arguments oldHost and oldAuthUrl stay empty, so every entry's host and
                // authentication URL are replaced.
                if(args.length==8) {
                  oldHost=args[6];
                  oldAuthUrl = args[7];
                }
                // For namespace "ns" the authentication target is
                // platform-identity-provider.ns.svc:4300 and the new host is
                // platform-identity-management.ns.svc. The newer context path and the
                // /v1/auth/token token are applied.
                String idpAuthUrl = updateDirectory.iamIdproviderServerName+"."+updateDirectory.namespace+"."+updateDirectory.service+":"+updateDirectory.iamIdproviderServerPort;
                String imMgmtServer = updateDirectory.iamIdmanagementServerName+"."+updateDirectory.namespace+"."+updateDirectory.service;
                if(updateDirectory.updateDirectoryScim(updateDirectory.getScimConfiguration(), oldHost, oldAuthUrl, imMgmtServer, idpAuthUrl, updateDirectory.iamScimInfoContextPath, updateDirectory.iamAuthUrlToken)) {
                  System.out.println("Successfully updated scim configuration");
                }else {
                  System.out.println("Failed to update scim configuration");
                }
              }else {
                System.out.println("FALSE : The p8domain is not configured with a scim directory");
              }
            }
            break;


          case PREUPGRADE:
            updateDirectory = new UpdateDirectory(args[1], args[2], args[3], args[4], args[5]);
            updateDirectory.setOption(opt);
            if(updateDirectory.isConnected(null)) {

              updateDirectory.setScimConfiguration();

              if(updateDirectory.getScimConfiguration()!=null && updateDirectory.getScimConfiguration().size()>0) {
                // The length check guarantees eight arguments for PREUPGRADE, so args[6] and
                // args[7] exist. They give the new host and the authentication URL base to write,
                // and the old /idprovider token path is appended to that base.
                String newHost=args[6];
                String newAuthUrl = args[7];

                // The old host serves as both match strings, so any host or URL containing
                // icp-management-ingress is rewritten.
                if(updateDirectory.updateDirectoryScim(updateDirectory.getScimConfiguration(), updateDirectory.oldDirectoryServerHost, updateDirectory.oldDirectoryServerHost, newHost, newAuthUrl, null, updateDirectory.iamOldAuthUrlToken)) {
                  System.out.println("Successfully updated scim configuration");
                }else {
                  System.out.println("Failed to update scim configuration");
                }
              }else {
                System.out.println("FALSE : The p8domain is not configured with a scim directory");
              }
            }
            break;
          }
        }

      }else {
        System.out.println("FAILED: Missing arguments");      
      }

    }else {
      System.out.println("FAILED: Missing arguments");
    }


  }
}
