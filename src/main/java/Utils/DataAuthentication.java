/*
 * Holds a fixed table of seven public-key records, each a pair of maps keyed by the same eight tag
 * strings: one gives each tag's length as a hex byte count and the other its hex-string value. The
 * constructor fills the two lists through shared scratch maps and copies them at each record so
 * the stored records stay independent. setTestPublicKey can later overwrite the record at position
 * 2. Callers pick a record by its one-byte index through getKeyTagLen or getKeyTagValue, then read
 * single tags from the returned map with getLengthOfTag or getValueOfTag.
 */
package Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance builds its own table, so setTestPublicKey on one instance leaves other instances
 * unchanged.
 */
public class DataAuthentication {
	
	/*
	 * data authentication public keys, one tag length map and one tag value map per key
	 */
	private ArrayList<Map<String, String>>KeyTagLen = new ArrayList<Map<String, String>>();
	/**
	 * Parallel to KeyTagLen: position n of both lists describes the same record.
	 */
	private ArrayList<Map<String, String>>KeyTagValue = new ArrayList<Map<String, String>>();
	/**
	 * Scratch maps reused for every record. They are copied rather than stored, so the next
	 * record's puts don't alter records already added.
	 */
	private Map<String,String>	itemLen = new HashMap<String,String>();
	private Map<String,String>	itemValue = new HashMap<String, String>();
	/**
	 * Adds seven records in a fixed order: 9F22 01, 02, 03, 04, 08, 09 and 0B at list positions 0
	 * to 6. The index switches in getKeyTagLen and getKeyTagValue depend on this order.
	 */
	public DataAuthentication(){
	// Each record writes the same eight tags, so all stored maps share one key set, and each put
	// below replaces the previous record's value.
	itemLen.put("9F06", "05");
	itemValue.put("9F06", "A000000333");
	itemLen.put("9F22", "01");
	itemValue.put("9F22", "01");
	itemLen.put("DF04", "01");
	itemValue.put("DF04", "03");
	itemLen.put("DF02", "80");
	itemValue.put("DF02", "BBE9066D2517511D239C7BFA77884144AE20C7372F515147E8CE6537C54C0A6A4D45F8CA4D290870CDA59F1344EF71D17D3F35D92F3F06778D0D511EC2A7DC4FFEADF4FB1253CE37A7B2B5A3741227BEF72524DA7A2B7B1CB426BEE27BC513B0CB11AB99BC1BC61DF5AC6CC4D831D0848788CD74F6D543AD37C5A2B4C5D5A93B");
	// Lengths are hex byte counts of the value. "14" is 0x14 = 20 bytes, matching the 40 hex
	// digits of the DF03 value. Likewise "08" matches the 16-digit DF05 value and "05" the
	// 10-digit 9F06 value.
	itemLen.put("DF03", "14");
	itemValue.put("DF03", "E881E390675D44C2DD81234DCE29C3F5AB2297A0");
	itemLen.put("DF05", "08");
	itemValue.put("DF05", "3230303931323331");
	itemLen.put("DF06", "01");
	itemValue.put("DF06", "01");
	itemLen.put("DF07", "01");
	itemValue.put("DF07", "01");
	// Copying snapshots this record. Adding itemLen itself would leave every list entry pointing
	// to one map holding only the last record's values.
	KeyTagLen.add(new HashMap<String,String>(itemLen));
	KeyTagValue.add(new HashMap<String,String>(itemValue));
	// Each following record repeats these puts; only 9F22, DF02, its length, DF03 and DF05 differ
	// between records.
	itemLen.put("9F06", "05");
	itemValue.put("9F06", "A000000333");
	itemLen.put("9F22", "01");
	itemValue.put("9F22", "02");
	itemLen.put("DF04", "01");
	itemValue.put("DF04", "03");
	itemLen.put("DF02", "90");
	itemValue.put("DF02", "A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD907373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB9891515E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57");
	itemLen.put("DF03", "14");
	itemValue.put("DF03", "03BB335A8549A03B87AB089D006F60852E4B8060");
	itemLen.put("DF05", "08");
	itemValue.put("DF05", "3230313431323331");
	itemLen.put("DF06", "01");
	itemValue.put("DF06", "01");
	itemLen.put("DF07", "01");
	itemValue.put("DF07", "01");
	KeyTagLen.add(new HashMap<String,String>(itemLen));
	KeyTagValue.add(new HashMap<String,String>(itemValue));
	itemLen.put("9F06", "05");
	itemValue.put("9F06", "A000000333");
	itemLen.put("9F22", "01");
	itemValue.put("9F22", "03");
	itemLen.put("DF04", "01");
	itemValue.put("DF04", "03");
	itemLen.put("DF02", "B0");
	itemValue.put("DF02", "B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33D");
	itemLen.put("DF03", "14");
	itemValue.put("DF03", "87F0CD7C0E86F38F89A66F8C47071A8B88586F26"); 
	itemLen.put("DF05", "08");
	itemValue.put("DF05", "3230313731323331");
	itemLen.put("DF06", "01");
	itemValue.put("DF06", "01");
	itemLen.put("DF07", "01");
	itemValue.put("DF07", "01");
	KeyTagLen.add(new HashMap<String,String>(itemLen));
	KeyTagValue.add(new HashMap<String,String>(itemValue));
	itemLen.put("9F06", "05");
	itemValue.put("9F06", "A000000333");
	itemLen.put("9F22", "01");
	itemValue.put("9F22", "04");
	itemLen.put("DF04", "01");
	itemValue.put("DF04", "03");
	itemLen.put("DF02", "F8");
	itemValue.put("DF02", "BC853E6B5365E89E7EE9317C94B02D0ABB0DBD91C05A224A2554AA29ED9FCB9D86EB9CCBB322A57811F86188AAC7351C72BD9EF196C5A01ACEF7A4EB0D2AD63D9E6AC2E7836547CB1595C68BCBAFD0F6728760F3A7CA7B97301B7E0220184EFC4F653008D93CE098C0D93B45201096D1ADFF4CF1F9FC02AF759DA27CD6DFD6D789B099F16F378B6100334E63F3D35F3251A5EC78693731F5233519CDB380F5AB8C0F02728E91D469ABD0EAE0D93B1CC66CE127B29C7D77441A49D09FCA5D6D9762FC74C31BB506C8BAE3C79AD6C2578775B95956B5370D1D0519E37906B384736233251E8F09AD79DFBE2C6ABFADAC8E4D8624318C27DAF1");
	itemLen.put("DF03", "14");
	itemValue.put("DF03", "F527081CF371DD7E1FD4FA414A665036E0F5E6E5"); 
	itemLen.put("DF05", "08");
	itemValue.put("DF05", "3230313731323331");
	itemLen.put("DF06", "01");
	itemValue.put("DF06", "01");
	itemLen.put("DF07", "01");
	itemValue.put("DF07", "01");
	KeyTagLen.add(new HashMap<String,String>(itemLen));
	KeyTagValue.add(new HashMap<String,String>(itemValue));
	itemLen.put("9F06", "05");
	itemValue.put("9F06", "A000000333");
	itemLen.put("9F22", "01");
	itemValue.put("9F22", "08");
	itemLen.put("DF04", "01");
	itemValue.put("DF04", "03");
	itemLen.put("DF02", "90");
	itemValue.put("DF02", "B61645EDFD5498FB246444037A0FA18C0F101EBD8EFA54573CE6E6A7FBF63ED21D66340852B0211CF5EEF6A1CD989F66AF21A8EB19DBD8DBC3706D135363A0D683D046304F5A836BC1BC632821AFE7A2F75DA3C50AC74C545A754562204137169663CFCC0B06E67E2109EBA41BC67FF20CC8AC80D7B6EE1A95465B3B2657533EA56D92D539E5064360EA4850FED2D1BF");
	itemLen.put("DF03", "14");
	itemValue.put("DF03", "EE23B616C95C02652AD18860E48787C079E8E85A"); 
	itemLen.put("DF05", "08");
	itemValue.put("DF05", "3230313531323331");
	itemLen.put("DF06", "01");
	itemValue.put("DF06", "01");
	itemLen.put("DF07", "01");
	itemValue.put("DF07", "01");
	KeyTagLen.add(new HashMap<String,String>(itemLen));
	KeyTagValue.add(new HashMap<String,String>(itemValue));
	itemLen.put("9F06", "05");
	itemValue.put("9F06", "A000000333");
	itemLen.put("9F22", "01");
	itemValue.put("9F22", "09");
	itemLen.put("DF04", "01");
	itemValue.put("DF04", "03");
	itemLen.put("DF02", "B0");
	itemValue.put("DF02", "EB374DFC5A96B71D2863875EDA2EAFB96B1B439D3ECE0B1826A2672EEEFA7990286776F8BD989A15141A75C384DFC14FEF9243AAB32707659BE9E4797A247C2F0B6D99372F384AF62FE23BC54BCDC57A9ACD1D5585C303F201EF4E8B806AFB809DB1A3DB1CD112AC884F164A67B99C7D6E5A8A6DF1D3CAE6D7ED3D5BE725B2DE4ADE23FA679BF4EB15A93D8A6E29C7FFA1A70DE2E54F593D908A3BF9EBBD760BBFDC8DB8B54497E6C5BE0E4A4DAC29E5");
	itemLen.put("DF03", "14");
	itemValue.put("DF03", "A075306EAB0045BAF72CDD33B3B678779DE1F527");
	itemLen.put("DF05", "08");
	itemValue.put("DF05", "3230313531323331");
	itemLen.put("DF06", "01");
	itemValue.put("DF06", "01");
	itemLen.put("DF07", "01");
	itemValue.put("DF07", "01");
	KeyTagLen.add(new HashMap<String,String>(itemLen));
	KeyTagValue.add(new HashMap<String,String>(itemValue));
	itemLen.put("9F06", "05");
	itemValue.put("9F06", "A000000333");
	itemLen.put("9F22", "01");
	itemValue.put("9F22", "0B");
	itemLen.put("DF04", "01");
	itemValue.put("DF04", "03");
	itemLen.put("DF02", "F8");
	itemValue.put("DF02", "CF9FDF46B356378E9AF311B0F981B21A1F22F250FB11F55C958709E3C7241918293483289EAE688A094C02C344E2999F315A72841F489E24B1BA0056CFAB3B479D0E826452375DCDBB67E97EC2AA66F4601D774FEAEF775ACCC621BFEB65FB0053FC5F392AA5E1D4C41A4DE9FFDFDF1327C4BB874F1F63A599EE3902FE95E729FD78D4234DC7E6CF1ABABAA3F6DB29B7F05D1D901D2E76A606A8CBFFFFECBD918FA2D278BDB43B0434F5D45134BE1C2781D157D501FF43E5F1C470967CD57CE53B64D82974C8275937C5D8502A1252A8A5D6088A259B694F98648D9AF2CB0EFD9D943C69F896D49FA39702162ACB5AF29B90BADE005BC157");
	itemLen.put("DF03", "14");
	itemValue.put("DF03", "BD331F9996A490B33C13441066A09AD3FEB5F66C");
	itemLen.put("DF05", "08");
	itemValue.put("DF05", "3230313531323331");
	itemLen.put("DF06", "01");
	itemValue.put("DF06", "01");
	itemLen.put("DF07", "01");
	itemValue.put("DF07", "01");
	KeyTagLen.add(new HashMap<String,String>(itemLen));
	KeyTagValue.add(new HashMap<String,String>(itemValue));
	}
	/*
	 * replaces the index 03 key at list position 2 with a test public key
	 */
	public void setTestPublicKey(){
		// All eight tags are rewritten because the scratch maps still hold whichever record was
		// built last. Keeping 9F22 at "03" keeps position 2 matching case 0x03 in the accessors.
		itemLen.put("9F06", "05");
		itemValue.put("9F06", "A000000333");
		itemLen.put("9F22", "01");
		itemValue.put("9F22", "03");
		itemLen.put("DF04", "01");
		itemValue.put("DF04", "03");
		itemLen.put("DF02", "B0");
		itemValue.put("DF02", "A0ECA63FA8112A76AA153D105E184EB5A2092F03122F49093AAD633B0485F8B73CC8A2CB3965920F2AB177527BF7A9A40EB3B3BCCF69BB3A8172C5F34D7876BC7FE9DD84BC629FB5D813797B6F61C23AF6376589E4539685365B6F3955FC54521876741F19DE682958C1CB4941BAE7F90D0BFEEB9353EA0D8A6C94B7A1E15A262084680940709197AAC93CBA9C887D012EF4BA54129CFBC0225BC62784CD91E9EBBCB744371EDCB18107B485F213FE9F");
		itemLen.put("DF03", "14");
		itemValue.put("DF03", "CBDFB5723BFDA7F3DD6B188DF612834EA0B48D76"); 
		itemLen.put("DF05", "08");
		itemValue.put("DF05", "3230313731323331");
		itemLen.put("DF06", "01");
		itemValue.put("DF06", "01");
		itemLen.put("DF07", "01");
		itemValue.put("DF07", "01");
		// Replaces position 2 in place rather than adding, so the list stays at seven entries and
		// each switch case still maps to the same position.
		KeyTagLen.set(2, new HashMap<String,String>(itemLen));
		KeyTagValue.set(2, new HashMap<String,String>(itemValue));
	}
	/**
	 * Maps a 9F22 index byte to a list position: 0x02, 0x03, 0x04, 0x08, 0x09 and 0x0B go to
	 * positions 1 to 6, and any other value, including 0x01, falls to position 0. For example,
	 * 0x08 returns position 4, while 0x05 returns the record whose 9F22 is "01".
	 */
	public Map<String, String> getKeyTagLen(int i) {
	    switch (i) {
        case 0x02:
            return KeyTagLen.get(1);
        case 0x03:
            return KeyTagLen.get(2);
        case 0x04:
       return KeyTagLen.get(3);
        case 0x08:
       return KeyTagLen.get(4);
        case 0x09:
       return KeyTagLen.get(5);
        // 0x0b returns position 6, the record whose 9F22 value is "0B".
        case 0x0b:
        	return KeyTagLen.get(6);
        default:
            return KeyTagLen.get(0);
	   }
	}
	
	/**
	 * Returns null both when the tag is absent and when map is null, since the
	 * NullPointerException from a null map is caught.
	 */
	public String getLengthOfTag(String tag, Map<String, String> map) {
		try {
			return map.get(tag);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Uses the same index mapping as getKeyTagLen, so length and value maps fetched with one index
	 * describe one record; a change to one switch needs the same change in the other.
	 */
	public Map<String, String> getKeyTagValue(int i) {
	    switch (i) {
        case 0x02:
            return KeyTagValue.get(1);
        case 0x03:
            return KeyTagValue.get(2);
        case 0x04:
       return KeyTagValue.get(3);
        case 0x08:
        	return KeyTagValue.get(4);
        case 0x09:
        	return KeyTagValue.get(5);
        case 0x0b:
        	return KeyTagValue.get(6);
        default:
            return KeyTagValue.get(0);
	   }
	}
	
	/**
	 * A missing tag or null map yields the text "null", not a null reference, because toString on
	 * an absent value throws and the catch supplies that string.
	 */
	public String getValueOfTag(String tag, Map<String, String> map){
		try {
			return map.get(tag).toString();
		} catch (Exception e) {
			return "null";
		}
	}


}
