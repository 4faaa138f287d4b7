/*
 * Bank name and logo resource id that can be written to a Parcel and rebuilt from one.
 */
package com.nordalix.mybus.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支持的银行：名称和图标（随 Fragment 参数传递，故可打包）
 */
public class BankEntity implements Parcelable {
	private String bankName;
	private int bankLogo;

	public BankEntity() {
	}

	protected BankEntity(Parcel in) {
		// Fields are read in the same order writeToParcel writes them, name then logo. Changing
		// one order without the other mixes up the values.
		bankName = in.readString();
		bankLogo = in.readInt();
	}

	public static final Creator<BankEntity> CREATOR = new Creator<BankEntity>() {
		@Override
		public BankEntity createFromParcel(Parcel in) {
			return new BankEntity(in);
		}

		@Override
		public BankEntity[] newArray(int size) {
			return new BankEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bankName);
		dest.writeInt(bankLogo);
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public int getBankLogo() {
		return bankLogo;
	}

	public void setBankLogo(int bankLogo) {
		this.bankLogo = bankLogo;
	}
}
