/*
 * Wraps a Vector of RTimeBus and converts the whole list to and from bytes: an int count, then for
 * each bus an int length followed by that bus's own serialize() bytes. The length prefix lets
 * deserialize() hand each RTimeBus.deserialize() exactly its own slice, so a bus record that ends
 * early does not shift the next one.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RTimeBusVector implements ISendContent
{
    private Vector<RTimeBus> rTimeBusVector = new Vector<RTimeBus>();

    public byte[] serialize()
    {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try
        {
            int paramSize = rTimeBusVector.size();
            dataOutputStream.writeInt(paramSize);
            for (int i = 0; i < paramSize; i++)
            {
                byte[] temp = rTimeBusVector.elementAt(i).serialize();
                dataOutputStream.writeInt(temp.length);
                dataOutputStream.write(temp);
            }

            byteArrayOutputStream.close();
            dataOutputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toByteArray();
    }

    public static RTimeBusVector deserialize(byte[] buf)
    {
        RTimeBusVector rtimeBusVector = new RTimeBusVector();

        Vector<RTimeBus> tempVector = new Vector<RTimeBus>();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                buf);
        DataInputStream dataInputStream = new DataInputStream(
                byteArrayInputStream);

        try
        {
            int paramSize = dataInputStream.readInt();
            byte[] temp;
            for (int i = 0; i < paramSize; i++)
            {
                int tempSize = dataInputStream.readInt();
                // Rejects a negative length, or one larger than the bytes left, before allocating,
                // so a corrupt value such as 2000000000 cannot size a huge array.
                if (tempSize < 0 || tempSize > dataInputStream.available())
                {
                    throw new IOException("Invalid element size: " + tempSize);
                }
                temp = new byte[tempSize];
                // Because tempSize is at most available(), a ByteArrayInputStream fills the whole
                // array in this single read.
                dataInputStream.read(temp);
                tempVector.addElement(RTimeBus.deserialize(temp));
            }
            // The list is replaced only after every element is read; any failure leaves the empty
            // Vector created with the instance, so callers get an empty list rather than a partial
            // one.
            rtimeBusVector.setRTimeBusVector(tempVector);

            byteArrayInputStream.close();
            dataInputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rtimeBusVector;
    }

    public Vector<RTimeBus> getRTimeBusVector()
    {
        return rTimeBusVector;
    }

    /**
     * Stores the given Vector itself, so later changes by the caller show up here.
     */
    public void setRTimeBusVector(Vector<RTimeBus> rTimeBusVector1)
    {
        rTimeBusVector = rTimeBusVector1;
    }

}
