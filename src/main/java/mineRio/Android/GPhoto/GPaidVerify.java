/*
 * Decides whether the running app counts as paid, ad-supported or free. GetUserType first chooses
 * by package name, then upgrades a free install when the SIM operator check passes or a key file
 * on external storage verifies. SaveInfo writes a key file as 200 random hex characters, a
 * 32-character hex MD5 of the phone ID (or of the Wi-Fi MAC when the ID is missing), then 200
 * more. VerifyKey_1 and VerifyKey_2 recompute that digest from the phone ID and from the MAC, and
 * compare it with the file from offset 200. The ID and MAC lookups swallow exceptions and return
 * null.
 */
package mineRio.Android.GPhoto;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import mineRio.Android.GPhotoPaid.GLog;

//校验付费
public class GPaidVerify {

	/**
	 * Directory that SaveInfo creates before it writes a key file.
	 */
	private final String mKeyPath = "/sdcard/camera360/";
	/**
	 * Key file that both verifiers read; SaveInfo also writes here when it is given a null name.
	 */
	private final String mKeyFileName = "/sdcard/camera360/user.info";
	/**
	 * Key file that GetUserType writes the first time it runs under one of the paid package names.
	 */
	private final String mKeyFileName2 = "/sdcard/camera360/userex.info";
	private Context mContext;
	
	public GPaidVerify( Context context ) {
		mContext = context;
	}
	
	private void Logg(String msg)  {
	}
	
	public enum EnumUserType { 
		emUserPaid, // 付费
		emUserAD,
		emUserLite, // 免费
	};
	
	public EnumUserType GetUserType() {
		// Paid is the default and stays the result whenever the paid build flag is on.
		EnumUserType mVerType = EnumUserType.emUserPaid;
		
		if( VersionControl.ENABLE_PAID ) {
			mVerType = EnumUserType.emUserPaid;
		}
		else {
			// Both sides are lowercased, so the package comparisons ignore case.
			String strPacketName = mContext.getPackageName().toLowerCase();

			mVerType = EnumUserType.emUserLite;
			
			if( strPacketName.equals( "mineRio.Android.GPhotoPaid".toLowerCase() )
				|| strPacketName.equals( "com.starandroid.mineRio.Android.GPhoto".toLowerCase() )
			) {
				mVerType = EnumUserType.emUserPaid;
				
				// The file is written only when it is missing, so later launches leave an existing
				// file untouched.
				File myFile =new File( mKeyFileName2 );			
				if( !myFile.exists() ) {	
					SaveInfo( mKeyFileName2 );		
				}			
			}
			else if( strPacketName.equals( "mineRio.Android.GPhotoAD".toLowerCase() ) ) {
				mVerType = EnumUserType.emUserAD;
			}
			else if( strPacketName.equals( "mineRio.Android.GPhoto".toLowerCase() ) ) {
				mVerType = EnumUserType.emUserLite;
			}
			else if( strPacketName.equals( "mineRio.Android.Camera360".toLowerCase() ) ) {
				mVerType = EnumUserType.emUserLite;
			}
			
			// Only the free type is upgraded here; the ad type never goes through the SIM or key
			// checks.
			if( mVerType == EnumUserType.emUserLite ) {
				// 优先验证是否为中国用户
				boolean bOK = IsChinaUser();
				GLog.i(" <------- bOK = " + bOK);
				if(bOK) {
					mVerType = EnumUserType.emUserPaid;
				}
				else { // 再验证间接验证
					if( VerifyKey() ) {
						mVerType = EnumUserType.emUserPaid;
					}
				}
			}
		}
		
		return mVerType;
	}
	
	public boolean IsFreeVerInChina() {
		boolean bRet = false;
		
		String strPacketName = mContext.getPackageName().toLowerCase();

		// Returns true only for this one package, and only when the SIM check passes and no key
		// verifies.
		if( strPacketName.equals( "mineRio.Android.GPhoto".toLowerCase() ) ) {
			boolean bOK = IsChinaUser();
			if( bOK  && !VerifyKey() ) {
				bRet = true;
			}
			
		}
		
		return bRet;
	}

	
	/**
	 * Tries the digest built from the phone ID first, and the one built from the Wi-Fi MAC only
	 * when that fails.
	 */
	private boolean VerifyKey() {
		boolean bOK = false;
		
		bOK = VerifyKey_1();
		if( !bOK ) {
			bOK = VerifyKey_2();
		}
		
		return bOK;
	}

	private boolean VerifyKey_1() {
		boolean bOK = false;

		try {
			// 判断是否有这个密钥文件
			File myFile =new File( mKeyFileName );			
			if( !myFile.exists() ) {				
				return bOK;
			}
			
			String strKey1 = GetMyString_1();			
			if( strKey1 != null ) {					
				byte[] fileBytes = new byte[1000];
	
				InputStream is = new FileInputStream( this.mKeyFileName );
				// Makes a single read into a 1000-byte buffer, so only the first read's bytes take
				// part in the check.
				int iSize = is.read(fileBytes);
				// Requires more than 400 bytes so that offsets 200 to 231 hold file data; a file
				// written by SaveInfo is 432 bytes long.
				if( iSize > 400 ) {
					byte[] keyBytes = strKey1.getBytes();
					// A 16-byte MD5 formatted two characters per byte gives exactly 32 characters;
					// any other length fails.
					if( keyBytes.length == 32 ) {
						int iError = 32;
						// Counts down once for each matching byte and stops at the first mismatch,
						// so iError reaches 0 only when all 32 bytes match.
						for( int i=0; i< keyBytes.length; i++ ) {
							if( keyBytes[i] == fileBytes[i + 200] ) {
								iError--;
							}
							else {
								break;
							}							
						}
						if( iError == 0 ) {
							bOK = true;
						}
					}
				}				
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return bOK;
	}
	

	/**
	 * Same comparison as VerifyKey_1, except that the expected digest comes from the Wi-Fi MAC.
	 */
	private boolean VerifyKey_2() {
		boolean bOK = false;

		try {
			// 判断是否有这个密钥文件
			File myFile =new File( mKeyFileName );			
			if( !myFile.exists() ) {				
				return bOK;
			}
			
			String strKey1 = GetMyString_2();			
			if( strKey1 != null ) {					
				byte[] fileBytes = new byte[1000];
	
				InputStream is = new FileInputStream( this.mKeyFileName );
				int iSize = is.read(fileBytes);
				if( iSize > 400 ) {
					byte[] keyBytes = strKey1.getBytes();
					if( keyBytes.length == 32 ) {
						int iError = 32;
						for( int i=0; i< keyBytes.length; i++ ) {
							if( keyBytes[i] == fileBytes[i + 200] ) {
								iError--;
							}
							else {
								break;
							}							
						}
						if( iError == 0 ) {
							bOK = true;
						}
					}
				}				
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return bOK;
	}

	
	/**
	 * Used by SaveInfo; it prefers the phone ID and falls back to the Wi-Fi MAC, and returns null
	 * when both are empty or missing or when hashing throws.
	 */
	private String GetMyString() {
		String strRet = null;		
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			
			byte[] arraySrc;
			byte[] arrayDst;
			byte[] byKeys = new byte[]{0, 0, 0, 0, 0, 0};
			byte ch1, ch2;
			
			strRet = null;
			boolean bOK = false;	
			String macAddrString = GetPhoneID();
			
			if( macAddrString != null && !macAddrString.equals("") ) {
				bOK = true;
			}
			
			if(!bOK) {
				macAddrString = GetWifiMacAddr();
				if( macAddrString != null && !macAddrString.equals("") ) {
					bOK = true;
				}
			}
			if( bOK ) {
				arraySrc = macAddrString.getBytes();
				md5.update( arraySrc );			
				arrayDst = md5.digest();
				
				String xx = "";
				for( int i=0; i< arrayDst.length; i++ ) {
					ch1 = arrayDst[i];									
					ch2 = byKeys[ i % byKeys.length ];
					ch1 = (byte) (ch1 ^ ch2);
					// %2x writes a byte as its unsigned value in hex, padded with a space: byte
					// 0x0a becomes " a" and -1 becomes "ff", so 16 digest bytes give 32
					// characters.
					xx += String.format("%2x",  ch1);						
				}				
				
				strRet = xx;
			}
		}
		catch( Exception e ) {
			strRet = null;
		}
		
		return strRet;	
	}

	//用设备ID获取MD5
	private String GetMyString_1() {
		String strRet = null;		
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			
			byte[] arraySrc;
			byte[] arrayDst;
			byte[] byKeys = new byte[]{0, 0, 0, 0, 0, 0};
			byte ch1, ch2;
			
			strRet = null;
			boolean bOK = false;	
			String macAddrString = GetPhoneID();
			
			if( macAddrString != null && !macAddrString.equals("") ) {
				bOK = true;
			}
			
			if( bOK ) {
				arraySrc = macAddrString.getBytes();
				md5.update( arraySrc );			
				arrayDst = md5.digest();
				
				String xx = "";
				for( int i=0; i< arrayDst.length; i++ ) {
					ch1 = arrayDst[i];									
					ch2 = byKeys[ i % byKeys.length ];
					ch1 = (byte) (ch1 ^ ch2);
					xx += String.format("%2x",  ch1);						
				}				
				
				strRet = xx;
			}
		}
		catch( Exception e ) {
			strRet = null;
		}
		
		return strRet;	
	}
	
	//通过物理地址获取MD5
	private String GetMyString_2() {
		String strRet = null;		
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			
			byte[] arraySrc;
			byte[] arrayDst;
			byte[] byKeys = new byte[]{0, 0, 0, 0, 0, 0};
			byte ch1, ch2;
			
			strRet = null;
			boolean bOK = false;	
			String macAddrString = GetWifiMacAddr();
			
			if( macAddrString != null && !macAddrString.equals("") ) {
				bOK = true;
			}
			
			if( bOK ) {
				arraySrc = macAddrString.getBytes();
				md5.update( arraySrc );			
				arrayDst = md5.digest();
				
				String xx = "";
				for( int i=0; i< arrayDst.length; i++ ) {
					ch1 = arrayDst[i];									
					ch2 = byKeys[ i % byKeys.length ];
					ch1 = (byte) (ch1 ^ ch2);
					xx += String.format("%2x",  ch1);						
				}				
				
				strRet = xx;
			}
		}
		catch( Exception e ) {
			strRet = null;
		}
		
		return strRet;	
	}
	
	
	
	//保存密钥信息
	public boolean SaveInfo( String  strKeyFileName) {
		boolean bRet = false;
		
		try {	
			// 判断密钥文件夹是否存在
			File myPath = new File( mKeyPath );				
					
			if( !myPath.exists() ) {
				myPath.mkdirs();
			}

			String strFile;
			if( strKeyFileName != null ) {
				strFile = strKeyFileName;
			}
			else {
				strFile = mKeyFileName;
			}

			File myFile =new File( strFile );			
			if( myFile.exists() ) {	
				myFile.delete();		
			}

			OutputStream out = new FileOutputStream( strFile );
			String strInfo = GetMyString();
			
			Logg( "key:" + Integer.toString(strInfo.length()) );
			Logg( "key:" + strInfo );
			
			if( strInfo.length() > 10 ) {
				
				String xxx = "";
				for( int i=0; i< 100; i++ ) {
					// Each random value lies in 0 to 254 and takes two characters, so 100 of them
					// fill 200 characters; this puts the digest at byte offset 200, where the
					// verifiers look.
					xxx += String.format("%2x", (int)(Math.random() *255) & 0xff);
				}
				
				String xxx2 = "";
				for( int i=0; i< 100; i++ ) {
					xxx2 += String.format("%2x", (int)(Math.random() *255) & 0xff);
				}
				out.write( (xxx + strInfo + xxx2).getBytes() );				
				
				out.flush();
				out.close();
				
				bRet = true;
			}

		} catch (Exception e) {
		}		
		
		return bRet;
	}
	
		
	/**
	 * Returns whatever the Wi-Fi service reports, which may be null; any exception also yields
	 * null.
	 */
	private String GetWifiMacAddr() {
		String macAddrString = null;
		try {
			WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);	
			WifiInfo info = wifi.getConnectionInfo();
									
			macAddrString = info.getMacAddress();
			
		} catch (Exception e) {
		}
		
		return macAddrString;
	}
	
	public boolean IsChinaUser() {
		
		boolean bOK = false;
		
		TelephonyManager telManager = (TelephonyManager)mContext.getSystemService( Context.TELEPHONY_SERVICE );		
		telManager.getNetworkCountryIso();
		String strSIM = telManager.getSimOperator();

		// Passes only when the SIM operator code begins with the characters 460.
		if( strSIM.startsWith("460") ) {
			bOK = true;
		}
		
		return bOK;
	}
	
	private String GetPhoneID() {		
		String imei = null;
		
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);				
			// Returns the telephony device ID, or null if the lookup throws.
			imei = tm.getDeviceId();
		} catch (Exception e){}
		
		return imei;
	}
}
