/*
 * Bundles a list of NewsItem objects and a list of NewsType objects into one byte array and back.
 * Each list is written as an int count followed by, per element, an int byte length and that
 * element's own serialized bytes, with the NewsItem list first. deserialize reads the same layout,
 * using readBlock to cut out each element's slice before handing it to that element's deserialize,
 * so a short item record cannot shift the next one.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 新闻集合，支持序列化
 */
public class NewsVector {
    private Vector<NewsItem> newsVector = new Vector<>();
    private List<NewsType> newsTypes = new ArrayList<>();

    /**
     * 序列化
     *
     * @return
     */
    public byte[] serialize() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(newsVector.size());
            for (int i = 0; i < newsVector.size(); i++) {
                byte[] bytes = newsVector.elementAt(i).serialize();
                dos.writeInt(bytes.length);
                dos.write(bytes);
            }
            // Closing the byte array stream has no effect and DataOutputStream keeps writing into
            // it, so the type list below lands in the same buffer.
            baos.close();
            dos.close();

            dos.writeInt(newsTypes.size());
            for (int i = 0; i < newsTypes.size(); i++) {
                byte[] bytes = newsTypes.get(i).serialize();
                dos.writeInt(bytes.length);
                dos.write(bytes);
            }
            baos.close();
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * 通过流还原出对象
     *
     * @param bits
     * @return
     */
    public static NewsVector deserialize(byte[] bits) {
        NewsVector nv = new NewsVector();
        Vector<NewsItem> nvt = new Vector<>();
        List<NewsType> ntl = new ArrayList<>();
        ByteArrayInputStream bais = new ByteArrayInputStream(bits);
        DataInputStream dis = new DataInputStream(bais);
        try {
            int count = dis.readInt();
            for (int i = 0; i < count; i++) {
                byte[] bytes = readBlock(dis);
                nvt.addElement(NewsItem.deserialize(bytes));
            }
            // Each list is set only after its loop completes, so a failure in the item loop leaves
            // both lists empty and a failure in the type loop keeps the items but no types.
            nv.setNewsVector(nvt);

            count = dis.readInt();
            for (int i = 0; i < count; i++) {
                byte[] bytes = readBlock(dis);
                ntl.add(NewsType.deserialize(bytes));
            }
            nv.setNewsTypes(ntl);

            bais.close();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nv;
    }

    private static byte[] readBlock(DataInputStream dis) throws IOException {
        int length = dis.readInt();
        // A negative length or one larger than the bytes left is rejected before allocating, e.g.
        // a length of 1000 with 40 bytes remaining throws instead of reading.
        if (length < 0 || length > dis.available()) {
            throw new IOException("invalid block length: " + length);
        }
        byte[] bytes = new byte[length];
        dis.readFully(bytes);
        return bytes;
    }

    public Vector<NewsItem> getNewsVector() {
        return newsVector;
    }

    public void setNewsVector(Vector<NewsItem> newsVector) {
        this.newsVector = newsVector;
    }

    public List<NewsType> getNewsTypes() {
        return newsTypes;
    }

    public void setNewsTypes(List<NewsType> newsTypes) {
        this.newsTypes = newsTypes;
    }

}
