/*
 * Presses a list of key codes in rotation on a background thread while the owner's auto flag stays
 * set. The constructor reads a step interval and a comma-separated list of code:value pairs from
 * the owner's text fields. Each step of run visits one entry, but fires its press and release only
 * once that entry's own interval has also passed.
 */
package ixtatec;

import java.util.Vector;

public class KalvazAutoClick implements Runnable {
 long duration;
 long lastLoop;
 Kalvaz owner;
 Kalvazkey[] keys;
 int index;
 public KalvazAutoClick(Kalvaz owner) {
  String[] sa = null;
  String s = null;
  this.owner = owner;
  duration = Long.parseLong(this.owner.m.tfdur.getString());
  // An entry such as "13:2" gives code 13 and a value of 2000, since the value is multiplied by
  // 1000.
  sa = split(owner.m.tfkey.getString(),',');
  keys = new Kalvazkey[sa.length];
  for(int i=0;i<keys.length;i++) {
   s = sa[i];
   keys[i] = new Kalvazkey(owner,Integer.parseInt(split(s,':')[0]),Long.parseLong(split(s,':')[1])*1000);

  }
 }
 public String[] split(String original,char sep) {
  String[] sa = null;
  String s = null;
  Vector nodes = new Vector();
  int index = original.indexOf(sep);
  while(index!=-1) {
   nodes.addElement(original.substring(0, index));
   original = original.substring(index+1);
   index = original.indexOf(sep);
  }
  nodes.addElement(original);
        // Create split string array
  String[] result = new String[nodes.size()];
  nodes.copyInto(result);
  return result;
 }
 public void run() {
  while(owner.auto) {
   if(System.currentTimeMillis()-lastLoop>=duration) {
    if(System.currentTimeMillis()-keys[index].lastPressed>=keys[index].duration
    ) {
     owner.leyPressed(keys[index].code);
     owner.leyReleased(keys[index].code);
     keys[index].lastPressed = System.currentTimeMillis();
    }
    lastLoop = System.currentTimeMillis();
    index++;
    // split always returns at least one element, so the modulo never divides by zero.
    index%=keys.length;
   }
   try{Thread.sleep(30);}catch(Exception e){}
  }
 }
}
